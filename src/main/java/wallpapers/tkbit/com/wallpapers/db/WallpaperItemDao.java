/*
 * Maps WallpaperItem to the WALLPAPERS table for greenDAO. The static methods create and drop the
 * table, bindValues writes an entity's fields into a prepared statement, and readEntity and
 * readKey turn a cursor row back into an entity. Column positions are shared by Properties, the
 * CREATE statement, the one-based bind indexes and the zero-based cursor offsets, so all four must
 * change together. After an insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package wallpapers.tkbit.com.wallpapers.db;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import wallpapers.tkbit.com.wallpapers.model.WallpaperItem;

/**
 * DAO for table "WALLPAPERS".
*/
public class WallpaperItemDao extends AbstractDao<WallpaperItem, Long> {

    public static final String TABLENAME = "WALLPAPERS";

    /**
     * Properties of entity WallpaperItem, mapped to their columns.
     */
    public static class Properties{
        /**
         * Ordinals 0 to 5 are the column positions used for cursor offsets; only the id is the
         * primary key, and it is stored in the _id column.
         */
        public final static Property propertyId = new Property(0, Long.class, "id", true, "_id");
        public final static Property propertyUrl = new Property(1, String.class, "url", false, "URL");
        public final static Property propertyThumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property propertySavedPath = new Property(3, String.class, "savedPath", false, "SAVEDPATH");
        public final static Property propertyTags = new Property(4, String.class, "tags", false, "TAGS");
        public final static Property propertyIsChecked = new Property(5, int.class, "isChecked", false, "ISCHECKED");
    };


    public WallpaperItemDao(DaoConfig config, WallpaperDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY is SQLite's row id alias, so an insert with no bound id gets a
        // new id assigned; every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'WALLPAPERS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT NOT NULL ," + // 1: url
                "'THUMBNAIL' TEXT NOT NULL ," + // 2: thumbnail
                "'SAVEDPATH' TEXT NOT NULL ," + // 3: savedPath
                "'TAGS' TEXT NOT NULL ," + // 4: tags
                "'ISCHECKED' INTEGER NOT NULL );"); // 5: isChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WALLPAPERS'";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the insert statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, WallpaperItem entity) {
        // The statement is reused between entities. Clearing first stops an id bound for a
        // previous entity from staying at index 1 when this one has a null id.
        stmt.clearBindings();
 
        Long id = entity.getItemId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLiteStatement.bindString rejects null, so url, thumbnail, savedPath and tags must all
        // be set before an insert.
        stmt.bindString(2, entity.getUrl());
        stmt.bindString(3, entity.getThumbnail());
        stmt.bindString(4, entity.getSavedPath());
        stmt.bindString(5, entity.getTags());
        // Stored as 0 or 1 through getChecked.
        stmt.bindLong(6, entity.getChecked());
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with a plain table query it is
        // 0, so column 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public WallpaperItem readEntity(Cursor cursor, int offset) {
        // Reads columns in Properties order relative to offset; for example, with offset 0 the
        // thumbnail comes from column 2. The stored 0 or 1 becomes the checked flag in the
        // constructor.
        WallpaperItem entity = new WallpaperItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // url
            cursor.getString(offset + 2), // thumbnail
            cursor.getString(offset + 3), // savedPath
            cursor.getString(offset + 4), // tags
            cursor.getInt(offset + 5) // isChecked
        );
        return entity;
    }

    /** Fills an existing entity from the row at the cursor's position. */
    @Override
    protected void readEntity(Cursor cursor, WallpaperItem entity, int offset) {
        // Same column order as the constructing readEntity, but this overwrites the fields of an
        // entity that already exists, such as one held in the identity cache.
        entity.setItemId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.getString(offset + 1));
        entity.setThumbnail(cursor.getString(offset + 2));
        entity.setSavedPath(cursor.getString(offset + 3));
        entity.setTags(cursor.getString(offset + 4));
        entity.setChecked(cursor.getInt(offset + 5));
    }
    
    /** Stores the row id assigned on insert as the entity's id. */
    @Override
    protected Long updateKeyAfterInsert(WallpaperItem entity, long rowId) {
        // rowId is the value SQLite assigned to _id, so the entity can be updated or deleted by
        // key afterwards.
        entity.setItemId(rowId);
        return rowId;
    }
    

    @Override
    protected Long getKey(WallpaperItem entity) {
        // A null entity or one never inserted yields null, which greenDAO treats as having no key.
        return entity != null ? entity.getItemId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update and refresh on stored entities, since readEntity can refill an existing
        // instance.
        return true;
    }

}
