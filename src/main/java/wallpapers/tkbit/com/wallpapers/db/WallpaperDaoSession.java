package wallpapers.tkbit.com.wallpapers.db;

import a.a.a.a.d_2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;

/**
 * Session holding the single WallpaperItemDao, built from the config registered for that DAO
 * class.
 */
public class WallpaperDaoSession extends a.a.a.c_2 {

    private final a.a.a.b.a_2 daoConfig;

    private final WallpaperItemDao wallpaperItemDao;

    public WallpaperDaoSession(SQLiteDatabase db, d_2 type,
            Map<Class<? extends a.a.a.a_2<?, ?>>, a.a.a.b.a_2> configMap) {
        super(db);

        daoConfig = configMap.get(WallpaperItemDao.class).a();
        daoConfig.a(type);

        wallpaperItemDao = new WallpaperItemDao(daoConfig, this);

        a(WallpaperItem.class, wallpaperItemDao);
    }

    public WallpaperItemDao getWallpaperItemDao() {
        return wallpaperItemDao;
    }

}
