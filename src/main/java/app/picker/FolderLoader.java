/*
 * Lists the sub-folder names of one server folder, as a no-argument function the folder picker can
 * run. The folder is resolved to a URL through the activity's DavClient and listed. Only entries
 * flagged isCollection are kept, each href is turned into a decoded name, and the names come back
 * sorted by CaseInsensitiveComparator. A null controller reaches g.h with "client" and no request
 * is made.
 */
package app.picker;

import android.net.Uri;

import app.dav.DavClient;

import D1.e_2;

import io.github.sollavex.ncphotowidget.FolderPickerActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import k1.i_2;
import k1.k_2;

import x1.g;

import kotlin.jvm.functions.Function0;

public final class FolderLoader implements Function0 {
    public final FolderPickerActivity activity;
    public final String folder;

    public FolderLoader(FolderPickerActivity activity, String folder) {
        this.activity = activity;
        this.folder = folder;
    }

    @Override
    public final Object invoke() {
        FolderPickerActivity activity = this.activity;
        DavClient davClient = activity.controller;
        if (davClient == null) {
            g.h("client");
            throw null;
        } else {
            String folder = this.folder;
            g.e(folder, "folder");
            Iterable entries = davClient.listDirectory(davClient.buildDavUrl(folder));
            ArrayList list = new ArrayList();
            Iterator itrEntries = entries.iterator();

            // keep only the sub-folders
            while (itrEntries.hasNext()) {
                Object rst = itrEntries.next();
                if (((DavResource) rst).isCollection)
                    list.add(rst);
            }
            Iterable list2 = list;
            Collection rst = new ArrayList(k_2.e0(list2));
            Iterator rst_itr = list2.iterator();

            while (rst_itr.hasNext()) {
                // The href is cut down by e_2.l0 and e_2.i0 on '/' before Uri.decode, so a
                // percent-encoded name such as "My%20Photos" comes back as "My Photos".
                String name_dec = Uri.decode(e_2.i0(e_2.l0(((DavResource) rst_itr.next()).href, '/'), '/'));
                rst.add(name_dec);
            }
            return i_2.o0(rst, new CaseInsensitiveComparator(0));
        }
    }
}
