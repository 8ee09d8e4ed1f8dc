// Stand-in for com.facebook.secure.intent.plugins.IntentLaunchObservingPlugin of an outside
// secure-intent library that is not available to this build; the app only names it as the element
// type of LaunchObserverRegistry.
package com.facebook.secure.intent.plugins;

public interface IntentLaunchObservingPlugin {}
