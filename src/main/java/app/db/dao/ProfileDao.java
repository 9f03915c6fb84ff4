/*
 * getPerfil returns the first stored Perfil, or null when the table is empty; deleteAll removes
 * every profile row.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import pt.fenbevio.grid.data.model.Perfil;

/**
 * The member's profile, one row.
 */
@Dao
public interface ProfileDao extends BaseDao<Perfil> {

    @Query("SELECT * FROM Perfil LIMIT 1")
    Perfil getPerfil();

    @Query("DELETE FROM Perfil")
    void deleteAll();
}
