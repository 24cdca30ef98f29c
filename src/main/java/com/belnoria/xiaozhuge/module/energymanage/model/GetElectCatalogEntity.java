/*
 * Holds the electricity meter catalogue as a tree of organisation entries in the shape a
 * BaseExpandNode adapter can expand. Each node exposes its child list through getChildNode, and
 * the nested child type repeats the same fields and methods so nesting can go to any depth. copy
 * makes a shallow duplicate, toSearch supplies text for name filtering, and toString renders a
 * JSON-like string.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;

import java.util.List;

/**
 * <p>
 * 电表目录
 * </p>
 *
 */
public class GetElectCatalogEntity extends BaseExpandNode {

    private List<GetElectCatalogEntityChild> child;
    private String organId;
    private String organizationName;

    /**
     * Shallow copy: the new node shares the same child list object, so editing that list through
     * either node changes both. State kept by BaseExpandNode is not copied and starts at its
     * default.
     */
    public GetElectCatalogEntity copy() {
        GetElectCatalogEntity entity = new GetElectCatalogEntity();
        entity.setChild(child);
        entity.setOrganId(organId);
        entity.setOrganizationName(organizationName);
        return entity;
    }

    public List<GetElectCatalogEntityChild> getChild() {
        return child;
    }

    /**
     * Returns the raw child list the adapter walks to build and expand the tree; a null or empty
     * list leaves the node nothing to expand.
     */
    @Nullable
    @Override
    public List getChildNode() {
        return child;
    }

    public String getOrganId() {
        return organId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setChild(List<GetElectCatalogEntityChild> child) {
        this.child = child;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    /**
     * A null name becomes an empty string, so filtering code can call string methods on the result
     * without a null check.
     */
    public String toSearch() {
        return organizationName == null ? "" : organizationName;
    }

    /**
     * Builds JSON-like text by hand: organId "7" with a null name and null child gives
     * {"organId":"7", "organizationName":"", "child":null}, since only the two strings are
     * null-guarded and the list prints through its own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "\"organId\":\"" + (organId == null ? "" : organId) + "\"" +
                ", \"organizationName\":\"" + (organizationName == null ? "" : organizationName) + "\"" +
                ", \"child\":" + child +
                '}';
    }

    /**
     * Child node type whose child list holds the same type; its copy is equally shallow, and
     * toSearch and toString behave as on the root class.
     */
    public static class GetElectCatalogEntityChild extends BaseExpandNode {
        private List<GetElectCatalogEntityChild> child;
        private String organId;
        private String organizationName;

        public GetElectCatalogEntityChild copy() {
            GetElectCatalogEntityChild entity = new GetElectCatalogEntityChild();
            entity.setChild(child);
            entity.setOrganId(organId);
            entity.setOrganizationName(organizationName);
            return entity;
        }

        public List<GetElectCatalogEntityChild> getChild() {
            return child;
        }

        @Nullable
        @Override
        public List getChildNode() {
            return child;
        }

        public String getOrganId() {
            return organId;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public void setChild(List<GetElectCatalogEntityChild> child) {
            this.child = child;
        }

        public void setOrganId(String organId) {
            this.organId = organId;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        public String toSearch() {
            return organizationName == null ? "" : organizationName;
        }

        @Override
        public String toString() {
            return "{" +
                    "\"organId\":\"" + (organId == null ? "" : organId) + "\"" +
                    ", \"organizationName\":\"" + (organizationName == null ? "" : organizationName) + "\"" +
                    ", \"child\":" + child +
                    '}';
        }
    }
}
