/*
 * Lazily opens the wallpapers.db file once per process and keeps one master, one session and its
 * WallpaperItemDao, through which wallpaper reads and writes go. getInstance creates the object on
 * its first call; later calls ignore their context and return the same instance.
 */
package wallpapers.tkbit.com.wallpapers.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;

public class WallpaperDatabase
{
    private static WallpaperDatabase instance = null;
    private WallpaperDaoMaster daoMaster;
    private WallpaperDaoSession daoSession;
    /**
     * Used only to open the database in getDaoMaster; it is the context passed to the first
     * getInstance call.
     */
    private Context context;
    private WallpaperItemDao wallpaperItemDao;
    public static WallpaperDatabase getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new WallpaperDatabase(context);
        }
        return instance;
    }

    private WallpaperDatabase(Context context)
    {
        this.context = context;
        // The master must exist before the session, since the session is created from it; the
        // constructor then takes the DAO from that session.
        getDaoMaster();
        getDaoSession();
        wallpaperItemDao = daoSession.getWallpaperItemDao();
    }

    public WallpaperDaoMaster getDaoMaster()
    {
        if (daoMaster == null)
        {
            // Opening the writable database creates the file and table on first use. Because this
            // is the drop-create helper, the table is wiped whenever SCHEMA_VERSION rises.
            WallpaperDaoMaster.DropCreateOpenHelper helper = new WallpaperDaoMaster.DropCreateOpenHelper(context, "wallpapers.db", null);
            daoMaster = new WallpaperDaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }


    public WallpaperDaoSession getDaoSession()
    {
        if (daoSession == null)
        {
            if (daoMaster == null)
            {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public ArrayList<WallpaperItem> getAllWallpapers()
    {
        // greenDAO hands back a shared empty list for an empty table, so the rows are copied.
        return new ArrayList<>(wallpaperItemDao.loadAll());
    }

    /**
     * A null list is ignored. Each item is written with its own statement: a null id adds a new
     * row and stores the generated id back into the item, while an existing id replaces that row.
     */
    public void saveWallpapers(List<WallpaperItem> wallpaperItems)
    {
        if (wallpaperItems != null)
        {
            for (WallpaperItem wallpaperItem : wallpaperItems)
            {
                wallpaperItemDao.insertOrReplace(wallpaperItem);
            }
        }
    }
}
