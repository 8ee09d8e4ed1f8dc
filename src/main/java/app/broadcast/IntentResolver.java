/*
 * Maps a systemux deep-link URI to an intent plus a flag saying whether to start it as an activity
 * or send it as a broadcast. Known prefixes are tested in order, each naming a fixed target
 * component or action. Most of them pass the URI's path and query onward as a "uri" extra,
 * reshaped per target. Browser links are routed by the decoded inner URL. Anything unmatched
 * becomes a launch broadcast to the shell receiver, which carries the scheme and host separately
 * from the remainder.
 */
package app.broadcast;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.infer.annotation.SuppressLint;
import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class IntentResolver {

  @SuppressLint
  public static ActionTarget resolveIntent(Uri uri)
      throws UnsupportedEncodingException {
    // A null uri becomes the empty string, matches no prefix and ends in the shell broadcast with
    // empty data.
    String uriString = uri != null ? uri.toString() : null;
    if (uriString == null) {
      uriString = "";
    }

    // Path plus optional query, passed on to the target as its "uri" extra.
    StringBuilder builder = new StringBuilder();
    String encodedPath = uri != null ? uri.getEncodedPath() : null;
    builder.append(encodedPath != null ? encodedPath : "");
    if (uri != null) {
      String encodedQuery = uri.getEncodedQuery();
      if (encodedQuery != null) {
        builder.append('?');
        builder.append(encodedQuery);
      }
    }
    String args = builder.toString();
    Intent intent;
    if (uriString.startsWith("systemux://identity-management-panel-service")) {
      intent = new Intent();
      intent.setClassName("com.lorletix.identitymanagement.service", "com.lorletix.identitymanagement.service.IMSActivity");
    } else if (uriString.startsWith("systemux://settings")) {
      intent = new Intent("com.lorletix.action.SETTINGS");
      intent.setPackage("com.lorletix.panelapp.settings");
    } else if (uriString.startsWith("systemux://file-manager")) {
      intent = new Intent();
      intent.setClassName("com.lorletix.systemutilities", "com.lorletix.systemutilities.FileManagerActivity");
    } else if (uriString.startsWith("systemux://tv")) {
      intent = new Intent();
      intent.setClassName("com.lorletix.tv", "com.lorletix.tv.LivingRoomActivity");
    } else if (uriString.startsWith("systemux://store")) {
      intent = new Intent();
      intent.setClassName("com.lorletix.store", "com.lorletix.store.StoreActivity");
      if (args != null) {
        // Drops the text through the first slash and reroots it under /store, e.g. path /item/42
        // with query x=1 gives args "/item/42?x=1" and extra "/store/item/42?x=1".
        String uriPath = new StringBuilder("/store").append('/').append(StringsKt.substringAfter(args, "/", args)).toString();
        intent.putExtra("uri", uriPath);
      }

      // Returning here keeps the shared tail from overwriting the reshaped extra with the raw
      // args.
      return new ActionTarget(intent, ActionType.ACTIVITY);
    } else if (uriString.startsWith("systemux://aui-profile")) {
      intent = new Intent();
      intent.setClassName("com.lorletix.socialplatform", "com.lorletix.panelapp.profile.ProfileActivity");
    } else if (uriString.startsWith("systemux://avatareditor")) {
      intent = new Intent("com.lorletix.avatareditor.action.ACTION_AVATAR_EDITOR");
      intent.setPackage("com.lorletix.avatareditor");
    } else if (uriString.startsWith("systemux://aui-people-blended")) {
      intent = new Intent();
      intent.setClassName("com.lorletix.socialplatform", "com.lorletix.panelapp.people.BlendedPeopleActivity");
    } else {
      String url;
      if (uriString.startsWith("systemux://media_preview")) {
        url = new StringBuilder().append("file://").append(UriParser.parse(args, null)).toString();
        intent = new Intent();
        intent.setClassName("com.lorletix.horizonmediaplayer", "com.lorletix.horizonmediaplayer.HorizonMediaPlayerActivity");
        if (url != null) {
          intent.putExtra("uri", url);
        }

        return new ActionTarget(intent, ActionType.ACTIVITY);
      } else if (uriString.startsWith("systemux://horizon-os-gallery")) {
        Preconditions.checkNotNullParameter(args, 0);
        // Args "/photos/7" becomes "photos/7"; without a slash the whole args string is kept.
        url = StringsKt.substringAfter(args, "/", args);
        intent = new Intent();
        intent.setClassName("com.lorletix.hzosgallery", "com.lorletix.hzosgallery.HzOSGalleryActivity");
        if (url != null) {
          intent.putExtra("uri", url);
        }

        return new ActionTarget(intent, ActionType.ACTIVITY);
      } else if (uriString.startsWith("systemux://home")) {
        Preconditions.checkNotNullParameter(args, 0);
        String path = StringsKt.substringAfter(args, "/", args);
        intent = new Intent();
        intent.setClassName("com.lorletix.explore", "com.lorletix.explore.ExploreActivity");
        intent.putExtra("uri", new StringBuilder().append("/prime/").append(StringsKt.substringAfter(path, "/", path)).toString());
        return new ActionTarget(intent, ActionType.ACTIVITY);
      }

      if (uriString.startsWith("systemux://browser")) {
        url = null;
        if (uri != null) {
          String uriQuery = uri.getQueryParameter("uri");
          if (uriQuery != null) {
            // The inner link rides in the "uri" query parameter and is URL-decoded as UTF-8, which
            // is where the declared UnsupportedEncodingException comes from.
            url = URLDecoder.decode(uriQuery, "UTF-8");
          }
        }
        if (url == null) {
          url = "";
        }

        // An empty or missing inner link matches none of these cases and falls through to the
        // shell broadcast below.
        if (url.startsWith("ovrweb://pwa")) {
          intent = new Intent("com.lorletix.action.LAUNCH_PWA");
          intent.setPackage("com.lorletix.browser");
          intent.setData(UriParser.parse(url, null));
          return new ActionTarget(intent, ActionType.ACTIVITY);
        } else if (url.startsWith("ovrweb://webtask?uri=")) {
          intent = new Intent("com.lorletix.action.WEBTASK");
          intent.setPackage("com.lorletix.browser");
          intent.setData(UriParser.parse(StringsKt.substringAfter(url, "ovrweb://webtask?uri=", url), null));
          return new ActionTarget(intent, ActionType.ACTIVITY);
        } else if (url.length() > 0) {
          intent = new Intent("android.intent.action.VIEW");
          intent.setPackage("com.lorletix.browser");
          intent.setData(UriParser.parse(url, null));
          return new ActionTarget(intent, ActionType.ACTIVITY);
        }
      }

      // Everything else is handed to the shell as a launch broadcast.
      ActionTarget actionTarget1 = new ActionTarget(new Intent("com.lorletix.vrshell.intent.action.LAUNCH"), ActionType.BROADCAST);
      ComponentName receiver = new ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.ShellControlBroadcastReceiver");
      Intent broadcastIntent = actionTarget1.intent;
      broadcastIntent.setComponent(receiver);
      String intentURI = uri != null ? TextUtils.join("://", new String[]{uri.getScheme(), uri.getHost()}) : "";
      Preconditions.checkNotNullParameter(intentURI, 1);
      broadcastIntent.putExtra("intent_data", intentURI);
      Uri uriTarget = Uri.parse(uriString.replace(intentURI, ""));
      Preconditions.checkNotNullParameter(uriTarget, 1);
      broadcastIntent.putExtra("uri", uriTarget);
      return actionTarget1;
    }

    // Shared tail for the seven branches that don't return early: they receive the raw path and
    // query unchanged.
    if (args != null) {
      intent.putExtra("uri", args);
    }

    return new ActionTarget(intent, ActionType.ACTIVITY);
  }
}
