/*
 * Binds the client and asks the service for the byte size reported for the request. It then pages
 * through getAllPackageInfo with a shared offset until an empty page comes back, all inside one
 * trace section.
 */
package app.broadcast;

import android.os.Trace;

import com.meta.libraries.appmanager.aidl.PackageInfo;
import com.meta.libraries.appmanager.aidl.PackageInfoArg;
import java.util.ArrayList;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class PackageInfoFetcher implements Function0<List<PackageInfo>> {
  public final PackageInfoArg request;

  public PackageInfoFetcher(PackageInfoArg arg) {
    this.request = arg;
  }

  @Override
  public final List<PackageInfo> invoke() {
    PackageInfoArg arg = this.request;
    AppManagerClient client = AppManagerClient.INSTANCE;
    AppManagerClient.ensureBound();
    Trace.beginSection("AMC-getAllPackageInfo");
    PackageInfoLookup lookup = new PackageInfoLookup(arg);
    int byteSize = (Integer) CommonUtils.callWithClient(client, lookup);
    // Number of entries per page so that each page stays within 512 KiB.
    int pageSize = 524288 / byteSize;
    List<PackageInfo> all = new ArrayList<>();
    PageOffset offset = new PageOffset(0);
    List page;
    do {
      PackageInfoPageLoader loader = new PackageInfoPageLoader(arg, offset, pageSize);
      page = (List) CommonUtils.callWithClient(client, loader);
      // Each loader reads the offset object when it runs, so advancing it after each call moves
      // the next request forward by one page.
      offset.offset = offset.offset + pageSize;
      all.addAll(page);
    }
    while (!page.isEmpty());

    Trace.endSection();
    return all;
  }
}
