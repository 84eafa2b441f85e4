/*
 * Declares storage for key/value metric system entries: bulk insert, read all, and delete all.
 */
package com.pelnelio.scm.application.data.database.dao;

import com.pelnelio.scm.application.data.database.entities.GetMetricSystemData;

import java.util.ArrayList;
import java.util.List;

public interface MetricSystemDAO {

    void insertMetricSystemData(ArrayList<GetMetricSystemData> data);

    List<GetMetricSystemData> getAll();

    void deleteMetricSystemData();
}
