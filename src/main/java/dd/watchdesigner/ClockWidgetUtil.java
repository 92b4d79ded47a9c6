/*
 * Copies the widget folders bundled under the app's assets into a private files directory, and
 * reads one folder's widget.json into a WatchData with Gson. getCurrentDir gives the target
 * directory. copyAssets fills it and returns a File for each widget folder it finished.
 * getWidgetData turns one of those folders into data and records the folder path, so the widget's
 * resource files can be found next to its JSON.
 */
package dd.watchdesigner;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import dd.watchdesigner.watchdata.WatchData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.TreeSet;

public class ClockWidgetUtil {
    private static final String ASSET_DIR = "widget";
    private static final String WIDGET_FILE = "widget.json";

    public static File getCurrentDir(Context context) {
        File dir = new File(context.getFilesDir(), ASSET_DIR);
        // mkdirs returns false when the directory already exists, so the result is ignored and
        // repeated calls do no harm.
        dir.mkdirs();
        return dir;
    }

    //把 assets/widget/<name>/ 複製到 dir/<name>/
    public static ArrayList<File> copyAssets(Context context, File dir) {
        ArrayList<File> widgetList = new ArrayList<>();
        AssetManager assets = context.getAssets();
        try {
            //有的 AssetManager 連子資料夾裡的檔案也列出 (name/file), 只取資料夾名
            TreeSet<String> names = new TreeSet<>();
            // Some listings include entries such as "a/widget.json" and "a/x.png"; splitting on
            // "/" and keeping the first part reduces both to "a". The TreeSet then drops the
            // duplicates and yields the names in sorted order, so the returned list is sorted too.
            for (String path : assets.list(ASSET_DIR)) {
                names.add(path.split("/")[0]);
            }
            for (String name : names) {
                File widgetDir = new File(dir, name);
                widgetDir.mkdirs();
                for (String fileName : assets.list(ASSET_DIR + "/" + name)) {
                    // Each asset is streamed in 8 KB chunks into a file of the same name,
                    // overwriting any earlier copy; both streams close even if a read or write
                    // throws.
                    try (InputStream in = assets.open(ASSET_DIR + "/" + name + "/" + fileName);
                         OutputStream out = new FileOutputStream(new File(widgetDir, fileName))) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                // A folder is added only after all of its files were copied without error.
                widgetList.add(widgetDir);
            }
        } catch (IOException e) {
            // An IOException ends the whole copy at that point and is only logged: folders
            // finished before it stay in the returned list and the rest are left out.
            Cons.log("ClockWidgetUtil copyAssets: " + e);
        }
        return widgetList;
    }

    public static WatchData getWidgetData(Context context, File dir) {
        try (Reader reader = new FileReader(new File(dir, WIDGET_FILE))) {
            WatchData data = new Gson().fromJson(reader, WatchData.class);
            // The path is set after parsing because it is not part of the JSON.
            data.setWidgetPath(dir.getPath());
            return data;
        } catch (IOException e) {
            // A missing or unreadable widget.json becomes an unchecked exception that names the
            // folder, so callers need no catch.
            throw new IllegalStateException("ClockWidgetUtil getWidgetData: " + dir, e);
        }
    }
}
