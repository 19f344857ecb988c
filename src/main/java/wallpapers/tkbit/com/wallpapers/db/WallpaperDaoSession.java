/*
 * Builds a session whose single WallpaperItemDao works on a private copy of the master's
 * configuration, so each session keeps its own identity cache of the chosen scope type.
 */
package wallpapers.tkbit.com.wallpapers.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;

public class WallpaperDaoSession extends AbstractDaoSession {

    private final DaoConfig daoConfig;

    private final WallpaperItemDao wallpaperItemDao;

    public WallpaperDaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configMap) {
        super(db);

        // Cloning keeps the identity scope separate per session. configMap must hold
        // WallpaperItemDao, which the master's constructor registers, or get returns null here.
        daoConfig = configMap.get(WallpaperItemDao.class).clone();
        daoConfig.initIdentityScope(type);

        wallpaperItemDao = new WallpaperItemDao(daoConfig, this);

        // Maps the entity class to its DAO so generic session calls on a WallpaperItem reach
        // wallpaperItemDao.
        registerDao(WallpaperItem.class, wallpaperItemDao);
    }

    public WallpaperItemDao getWallpaperItemDao() {
        return wallpaperItemDao;
    }

}
