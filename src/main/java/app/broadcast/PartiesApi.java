/*
 * Holds the base content URI from which PartiesUris derives its endpoint URIs.
 */
package app.broadcast;

import android.net.Uri;

public abstract class PartiesApi {

  public static final Uri contentUri = Uri.parse("content://com.lorletix.socialplatform.partiesapi");

}
