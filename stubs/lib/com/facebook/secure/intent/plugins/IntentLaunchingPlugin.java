// Stand-in for com.facebook.secure.intent.plugins.IntentLaunchingPlugin of an outside secure-intent
// library that is not available to this build; the app only names it as the element type of
// IntentPluginRegistry.
package com.facebook.secure.intent.plugins;

public interface IntentLaunchingPlugin {}
