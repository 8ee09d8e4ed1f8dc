package app.broadcast;

import android.os.Trace;

import com.meta.libraries.appmanager.aidl.PackageInfoArg;

import java.util.AbstractCollection;
import java.util.List;

public final class PackageInfoFetcher implements NullaryFunction {
  public final PackageInfoArg request;

  public PackageInfoFetcher(PackageInfoArg arg) {
    this.request = arg;
  }

  @Override
  public final Object invoke() {
    PackageInfoArg arg = this.request;
    AppManagerClient client = AppManagerClient.INSTANCE;
    AppManagerClient.ensureBound();
    // The trace section must be ended on the thread that began it.
    Trace.beginSection("AMC-getAllPackageInfo");
    PackageInfoLookup lookup = new PackageInfoLookup(arg);
    int byteSize = CollectionFactory.toInt(CollectionFactory.invokeWithUuid(client, 5120, lookup));
    // Number of entries per page so that each page stays within 512 KiB.
    int pageSize = 524288 / byteSize;
    AbstractCollection all = CollectionFactory.newArrayList();
    PageOffset offset = new PageOffset(0);
    List page;
    // The offset advances by one page each round. Loading stops only when a page comes back empty,
    // so the final call always returns nothing.
    do {
      PackageInfoPageLoader loader = new PackageInfoPageLoader(arg, offset, pageSize);
      page = (List)CollectionFactory.invokeWithUuid(client, ThreadPools.DEFAULT, loader);
      page.size();
      offset.offset = offset.offset + pageSize;
      all.addAll(page);
    }
    while (!page.isEmpty());

    all.size();
    Trace.endSection();
    return all;
  }
}
