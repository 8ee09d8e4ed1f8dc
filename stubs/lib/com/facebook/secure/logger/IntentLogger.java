// Stand-in for com.facebook.secure.logger.IntentLogger of an outside secure-intent library that is
// not available to this build; the app only names it as the element type of IntentLoggerRegistry.
package com.facebook.secure.logger;

public interface IntentLogger {}
