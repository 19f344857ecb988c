/*
 * Ties the greenDAO schema to SQLite. The static helpers create or drop the single WALLPAPERS
 * table through WallpaperItemDao, and the open helpers run them when Android creates or upgrades
 * the database file. The master is built on an open database and hands out sessions that share its
 * DAO configuration, so an open helper must supply that database before the master exists.
 */
package wallpapers.tkbit.com.wallpapers.db;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class WallpaperDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version; raising it makes
     * DropCreateOpenHelper.onUpgrade run on existing installs.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        WallpaperItemDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        WallpaperItemDao.dropTable(db, ifExists);
    }
    
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only for a fresh database file, where the
            // table cannot already exist.
            createAllTables(db, false);
        }
    }
    
    /** Drops and recreates all tables on a schema upgrade. */
    public static class DropCreateOpenHelper extends BaseOpenHelper {
        public DropCreateOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored row is lost here: whatever oldVersion was, the table is dropped and
            // rebuilt empty with no data migration.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public WallpaperDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the DaoConfig that each session later clones; without it newSession
        // would find no configuration for WallpaperItemDao.
        registerDaoClass(WallpaperItemDao.class);
    }

    /** Creates a new session on this master's database. */
    @Override
    public WallpaperDaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session gives back the same object.
        return new WallpaperDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public WallpaperDaoSession newSession(IdentityScopeType type) {
        return new WallpaperDaoSession(db, type, daoConfigMap);
    }
    
}
