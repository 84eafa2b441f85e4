/*
 * Declares how read-right role rows are inserted in bulk, fetched for one role ID, and all
 * deleted.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.GetReadRightRoleData;

import java.util.ArrayList;
import java.util.List;

public interface ReadRightRoleDAO {

    void insertOrUpdateReadRightRoleData(ArrayList<GetReadRightRoleData> list);

    List<GetReadRightRoleData> getRolesByRoleId(int roleID);


    void deleteRoles();
}
