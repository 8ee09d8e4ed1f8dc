/*
 * Mutable result holding optional JSON parameters and an optional list of URIs.
 */
package app.broadcast;

import android.net.Uri;

import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

public final class UriListResult {
  public @Nullable JSONObject jsonParams;
  public @Nullable List<Uri> uris;
}
