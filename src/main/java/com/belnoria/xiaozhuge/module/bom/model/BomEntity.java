/*
 * Models one node of a bill-of-materials tree: product id, name, count and a list of child nodes,
 * serializable as a whole. setLevelAndChildrenParent walks the tree to give each node its depth
 * and parent link, and marks each node with isMapData so a repeated walk stops early. setChildren
 * clears the mark on the node it changes, so the next walk from that node recomputes. Level,
 * parent and the flags are transient, so a deserialized tree has level 0, null parents and no
 * marks until the walk runs again.
 */
package com.belnoria.xiaozhuge.module.bom.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class BomEntity implements Serializable {
    private static final long serialVersionUID = 5697548660401507511L;
    private String nodeId;
    private String productCount;
    private String productId;
    private String productName;
    private List<BomEntity> children;
    private transient int level;
    private transient BomEntity parent;
    private transient boolean isMapData = false;
    private transient boolean isNotExpand;

    /**
     * Depth first: a root passed with 0 gets level 0, its children get 1 and their children get 2.
     * An already marked node returns at once, which also skips its whole subtree.
     */
    public static void setLevelAndChildrenParent(BomEntity bomEntity, int level) {
        if (bomEntity.isMapData()) {
            return;
        }

        bomEntity.setMapData(true);
        bomEntity.setLevel(level);
        if (bomEntity.getChildren() != null && bomEntity.getChildren().size() > 0) {
            for (BomEntity child : bomEntity.getChildren()) {
                child.setParent(bomEntity);
                setLevelAndChildrenParent(child, level + 1);
            }
        }

    }

    public List<BomEntity> getChildren() {
        return children;
    }


    public int getLevel() {
        return level;
    }

    public String getNodeId() {
        return nodeId;
    }

    public BomEntity getParent() {
        return parent;
    }

    /**
     * Returns "0" when the count is null or empty, and otherwise the stored text unchanged.
     */
    public String getProductCount() {
        if (TextUtils.isEmpty(productCount)) {
            return "0";
        }
        return productCount;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }


    public boolean isMapData() {
        return isMapData;
    }


    public boolean isNotExpand() {
        return isNotExpand;
    }

    public void setChildren(List<BomEntity> children) {
        setMapData(false);
        this.children = children;
    }



    public void setLevel(int level) {
        this.level = level;
    }

    public void setMapData(boolean mapData) {
        isMapData = mapData;
    }


    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNotExpand(boolean notExpand) {
        isNotExpand = notExpand;
    }


    public void setParent(BomEntity parent) {
        this.parent = parent;
    }


    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


}
