package app.db.dao;

import java.util.List;

/**
 * Write operations shared by the entity DAOs. T is the entity type.
 */
public interface BaseDao<T> {

    void insert(T objClass);

    void insertAll(List<T> objList);

    void updateAll(List<T> objList);

    void delete(T objClass);
}
