package app.dao;

import com.syteza.vpnpro.database_for_list.VPNModelEntity;

import java.util.List;

/**
 * The stored server list, in the HistoryTable of AppDatabase.
 */
public interface HistoryDao {

    void insert(VPNModelEntity entity);

    void deleteAll();

    List<VPNModelEntity> getAll();
}
