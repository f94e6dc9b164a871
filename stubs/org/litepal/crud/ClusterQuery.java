// Stand-in for LitePal 1.x's ClusterQuery: a chainable where/order query over an entity's table.
// The where and order strings are used as given; the where arguments are bound as parameters.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
    String[] conditions;
    String orderBy;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, conditions, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
