/*
 * Turns an EnergyManagerWebEntity into a tree for an expandable list. The constructor looks at
 * each of four sections (smart electric meter, water-electric, gas supply, material supply),
 * builds a GroupEntity for each one present through that section's transform method, then sorts
 * the groups by their sort value and stores them. Every node is a BaseExpandNode that starts
 * collapsed and reports its children through getChildNode. GroupEntity.type and
 * ChildrenEntity.type share one code per section, 0 to 3 in that order, and childType further
 * marks water-electric entries. The tree keeps no reference to the input objects, only copied
 * strings, numbers and flags.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnergyManagerEntity {

    /**
     * Set once at the end of the constructor, already sorted.
     */
    private List<GroupEntity> groups;

    public EnergyManagerEntity(EnergyManagerWebEntity entity) {
        // A null source is rejected with an unchecked exception rather than producing an empty
        // tree.
        if (entity == null) {
            throw new RuntimeException("EnergyManagerWebEntity can not be null!");
        }


        // Groups are appended in a fixed order, electric meter, water-electric, gas, material,
        // with type 0 to 3; the later sort reorders them but keeps this order among equal sort
        // values.
        List<GroupEntity> groupEntityList = new ArrayList<>();

        //转换智能电表
        EnergyManagerWebEntity.SmartElectMeterEntity smartElectMeter = entity.getSmartElectMeter();
        // A missing section yields no group at all, so the list holds zero to four groups and a
        // type value is not a position index.
        if (smartElectMeter != null) {
            GroupEntity smartElectMeterGroupEntity = new GroupEntity();
            smartElectMeterGroupEntity.setName(ResourceUtils.getString(R.string.energy_elc_label));
            smartElectMeterGroupEntity.setSort(smartElectMeter.getSort());
            // Only this group gets online and offline counts; the other three leave both null.
            smartElectMeterGroupEntity.setOfflineCount(smartElectMeter.getOfflineCount());
            smartElectMeterGroupEntity.setOnlineCount(smartElectMeter.getOnlineCount());
            // Null when the section has no child list; the group then reports no child nodes.
            List<ChildrenEntity> children = transformElcChild(smartElectMeter.getChild());
            smartElectMeterGroupEntity.setChildren(children);
            smartElectMeterGroupEntity.setType(0);
            groupEntityList.add(smartElectMeterGroupEntity);
        }

        //转换水电子系统
        EnergyManagerWebEntity.WaterElectricitySystemEntity waterElectricitySystem = entity.getWaterElectricitySystem();
        if (waterElectricitySystem != null) {
            GroupEntity waterElectricitySystemGroupEntity = new GroupEntity();
            waterElectricitySystemGroupEntity.setName(ResourceUtils.getString(R.string.energy_water_elc_label));
            waterElectricitySystemGroupEntity.setSort(waterElectricitySystem.getSort());
            List<ChildrenEntity> children = transformWaterElcChild(waterElectricitySystem.getSystemList());
            waterElectricitySystemGroupEntity.setChildren(children);
            waterElectricitySystemGroupEntity.setType(1);
            groupEntityList.add(waterElectricitySystemGroupEntity);
        }

        //转换供气系统
        EnergyManagerWebEntity.AirSupplySystemEntity airSupplySystem = entity.getAirSupplySystem();
        if (airSupplySystem != null) {
            GroupEntity gasSupplySystemGroupEntity = new GroupEntity();
            gasSupplySystemGroupEntity.setName(ResourceUtils.getString(R.string.energy_gas_label));
            gasSupplySystemGroupEntity.setSort(airSupplySystem.getSort());
            List<ChildrenEntity> children = transformGasChild(airSupplySystem.getSystemList());
            gasSupplySystemGroupEntity.setChildren(children);
            gasSupplySystemGroupEntity.setType(2);
            groupEntityList.add(gasSupplySystemGroupEntity);
        }

        //转换供给系统
        EnergyManagerWebEntity.MaterialSupplySystemEntity materialSupplySystem = entity.getMaterialSupplySystem();
        if (materialSupplySystem != null) {
            GroupEntity materialSupplySystemGroupEntity = new GroupEntity();
            materialSupplySystemGroupEntity.setName(ResourceUtils.getString(R.string.energy_material_label));
            materialSupplySystemGroupEntity.setSort(materialSupplySystem.getSort());
            List<ChildrenEntity> children = transformMaterialChild(materialSupplySystem.getSystemList());
            materialSupplySystemGroupEntity.setChildren(children);
            materialSupplySystemGroupEntity.setType(3);
            groupEntityList.add(materialSupplySystemGroupEntity);
        }

        //排序
        Collections.sort(groupEntityList, (o1, o2) -> {
            //升序
            return Integer.compare(GroupEntity.getSortValue(o1), GroupEntity.getSortValue(o2));
        });
        setGroups(groupEntityList);
    }

    /**
     * Converts one level of meter children and recurses into deeper levels, so the result is as
     * deep as the input. Every node at every depth gets type 0, a count badge, jumping enabled,
     * and the connect, issi and quantity values of its source.
     */
    private List<ChildrenEntity> transformElcChild(List<EnergyManagerWebEntity.SmartElectMeterEntity.ChildEntity> childEntityList) {
        // A null list maps to null, not to an empty list.
        if (childEntityList == null) {
            return null;
        }
        List<ChildrenEntity> childrenEntityList = new ArrayList<>();
        for (EnergyManagerWebEntity.SmartElectMeterEntity.ChildEntity child : childEntityList) {
            ChildrenEntity childrenEntity = new ChildrenEntity();
            // Recursion happens only when hasChild is true; a node with hasChild false gets null
            // children even if its source has a child list, and one with hasChild true but a null
            // child list also ends up with null.
            childrenEntity.setChildren(child.isHasChild() ? transformElcChild(child.getChild()) : null);
            childrenEntity.setNodeId(child.getNodeId());
            childrenEntity.setName(child.getName());
            childrenEntity.setHasChild(child.isHasChild());
            childrenEntity.setNeedShowNumber(true);
            childrenEntity.setCanJump(true);
            childrenEntity.setConnect(child.isConnect());
            childrenEntity.setIssi(child.getIssi());
            childrenEntity.setQuantity(child.getQuantity());
            childrenEntity.setType(0);
            childrenEntityList.add(childrenEntity);
        }
        return childrenEntityList;
    }

    /**
     * Maps gas entries to flat leaves of type 2 that carry supply pressure and vent temperature,
     * with no children, no count badge and jumping enabled.
     */
    private List<ChildrenEntity> transformGasChild(List<EnergyManagerWebEntity.AirSupplySystemEntity.SystemListEntity> airSupplySystemEntityList) {
        if (airSupplySystemEntityList == null) {
            return null;
        }
        List<ChildrenEntity> childrenEntityList = new ArrayList<>();
        for (EnergyManagerWebEntity.AirSupplySystemEntity.SystemListEntity airSupplySystemEntity : airSupplySystemEntityList) {
            // Null entries are dropped, so the result can be shorter than the input; an input of
            // only nulls gives an empty list.
            if (airSupplySystemEntity == null) {
                continue;
            }
            ChildrenEntity childrenEntity = new ChildrenEntity();
            childrenEntity.setNodeId(airSupplySystemEntity.getNodeId());
            childrenEntity.setName(airSupplySystemEntity.getName());
            childrenEntity.setHasChild(false);
            childrenEntity.setSupplyPressure(airSupplySystemEntity.getSupplyPressure());
            childrenEntity.setVentTemperature(airSupplySystemEntity.getVentTemperature());
            childrenEntity.setNeedShowNumber(false);
            childrenEntity.setCanJump(true);
            childrenEntity.setType(2);
            childrenEntityList.add(childrenEntity);
        }
        return childrenEntityList;
    }

    /**
     * Builds three levels per material system: the system node, up to three category nodes, then
     * device leaves. For a system with two aryMachine entries, a null feedBin list and an empty
     * pumpUnit list, the system node gets two category nodes: aryMachine with two leaves and
     * pumpUnit with none.
     */
    private List<ChildrenEntity> transformMaterialChild(List<EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity> systemListEntityList) {
        if (systemListEntityList == null) {
            return null;
        }
        List<ChildrenEntity> childrenEntityList = new ArrayList<>();
        for (EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity systemListEntity : systemListEntityList) {
            // Null systems are skipped here, as are null entries inside each category list below.
            if (systemListEntity == null) {
                continue;
            }
            ChildrenEntity materialGroupEntity = new ChildrenEntity();
            List<ChildrenEntity> materialChildrenEntityList = new ArrayList<>();

            List<EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity.AryMachineEntity> aryMachineEntityList = systemListEntity.getAryMachine();
            if (aryMachineEntityList != null) {
                // A category node has no nodeId and keeps isCanJump false; it only groups the
                // leaves and shows their count.
                ChildrenEntity aryMachineRootEntity = new ChildrenEntity();
                aryMachineRootEntity.setName(ResourceUtils.getString(R.string.ary_machine_text));
                List<ChildrenEntity> aryMachineChildEntityList = new ArrayList<>();
                for (EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity.AryMachineEntity entity : aryMachineEntityList) {
                    if (entity == null) {
                        continue;
                    }
                    ChildrenEntity aryMachineChild = new ChildrenEntity();
                    aryMachineChild.setNodeId(entity.getNodeId());
                    aryMachineChild.setName(entity.getName());
                    aryMachineChild.setHasChild(false);
                    // aryMachine leaves carry current and setting temperatures; feedBin and
                    // pumpUnit leaves carry a status string instead.
                    aryMachineChild.setCurrentTemperature(entity.getCurrentTemperature());
                    aryMachineChild.setSettingTemperature(entity.getSettingTemperature());
                    // Leaves use type 3 like everything in this section and leave childType at 0,
                    // so neither field tells the leaf kinds apart here.
                    aryMachineChild.setType(3);
                    aryMachineChildEntityList.add(aryMachineChild);
                }
                aryMachineRootEntity.setChildren(aryMachineChildEntityList);
                // True even when the source list was empty, so the category still appears with
                // zero leaves.
                aryMachineRootEntity.setHasChild(true);
                aryMachineRootEntity.setNeedShowNumber(true);
                aryMachineRootEntity.setType(3);
                materialChildrenEntityList.add(aryMachineRootEntity);
            }

            // Categories are added in the order aryMachine, feedBin, pumpUnit, each only if its
            // list is non-null.
            List<EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity.FeedBinEntity> feedBinEntityList = systemListEntity.getFeedBin();
            if (feedBinEntityList != null) {
                ChildrenEntity feedBinRootEntity = new ChildrenEntity();
                feedBinRootEntity.setName(ResourceUtils.getString(R.string.feed_bin_text));
                List<ChildrenEntity> feedBinChildEntityList = new ArrayList<>();
                for (EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity.FeedBinEntity entity : feedBinEntityList) {
                    if (entity == null) {
                        continue;
                    }
                    ChildrenEntity feedBinChild = new ChildrenEntity();
                    feedBinChild.setNodeId(entity.getNodeId());
                    feedBinChild.setName(entity.getName());
                    feedBinChild.setHasChild(false);
                    feedBinChild.setStatus(entity.getStatus());
                    feedBinChild.setType(3);
                    feedBinChildEntityList.add(feedBinChild);
                }
                feedBinRootEntity.setChildren(feedBinChildEntityList);
                feedBinRootEntity.setHasChild(true);
                feedBinRootEntity.setNeedShowNumber(true);
                feedBinRootEntity.setType(3);
                materialChildrenEntityList.add(feedBinRootEntity);
            }

            List<EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity.PumpUnitEntity> pumpUnitEntityList = systemListEntity.getPumpUnit();
            if (pumpUnitEntityList != null) {
                ChildrenEntity pumpUnitRootEntity = new ChildrenEntity();
                pumpUnitRootEntity.setName(ResourceUtils.getString(R.string.pump_unit_text));
                List<ChildrenEntity> pumpUnitChildEntityList = new ArrayList<>();
                for (EnergyManagerWebEntity.MaterialSupplySystemEntity.SystemListEntity.PumpUnitEntity entity : pumpUnitEntityList) {
                    if (entity == null) {
                        continue;
                    }
                    ChildrenEntity pumpUnitChild = new ChildrenEntity();
                    pumpUnitChild.setNodeId(entity.getNodeId());
                    pumpUnitChild.setName(entity.getName());
                    pumpUnitChild.setHasChild(false);
                    pumpUnitChild.setStatus(entity.getStatus());
                    pumpUnitChild.setType(3);
                    pumpUnitChildEntityList.add(pumpUnitChild);
                }
                pumpUnitRootEntity.setChildren(pumpUnitChildEntityList);
                pumpUnitRootEntity.setHasChild(true);
                pumpUnitRootEntity.setNeedShowNumber(true);
                pumpUnitRootEntity.setType(3);
                materialChildrenEntityList.add(pumpUnitRootEntity);
            }

            // Assembled after the categories so its children list is complete; it takes the
            // input's nodeId and name and shows no count badge.
            materialGroupEntity.setChildren(materialChildrenEntityList);
            materialGroupEntity.setNodeId(systemListEntity.getNodeId());
            materialGroupEntity.setName(systemListEntity.getName());
            // Set unconditionally; with all three category lists null the children list is empty.
            materialGroupEntity.setHasChild(true);
            materialGroupEntity.setNeedShowNumber(false);
            materialGroupEntity.setCanJump(true);
            materialGroupEntity.setType(3);
            childrenEntityList.add(materialGroupEntity);
        }
        return childrenEntityList;
    }

    /**
     * Builds each water-electric system node with up to five entries in this order: cold water
     * leaf, ice water leaf, then electric meter, water meter and backwater temperature category
     * nodes with their leaves. childType marks them 0 cold water, 1 ice water, 3 electric meter
     * leaf, 2 water meter leaf, 4 backwater temperature leaf.
     */
    private List<ChildrenEntity> transformWaterElcChild(List<EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity> systemListEntityList) {
        if (systemListEntityList == null) {
            return null;
        }
        List<ChildrenEntity> childrenEntityList = new ArrayList<>();
        for (EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity systemListEntity : systemListEntityList) {
            ChildrenEntity waterElcGroupEntity = new ChildrenEntity();
            List<ChildrenEntity> waterElcChildrenEntityList = new ArrayList<>();

            // Cold and ice water are single objects, not lists, and become leaves directly under
            // the system node with pressure and temperature but no quantity.
            EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.ColdWaterEntity coldWaterEntityList = systemListEntity.getColdWater();
            if (coldWaterEntityList != null) {
                ChildrenEntity coldWaterEntity = new ChildrenEntity();
                coldWaterEntity.setNodeId(coldWaterEntityList.getNodeId());
                // A null or empty name falls back to a fixed label from ResourceUtils.
                coldWaterEntity.setName(TextUtils.isEmpty(coldWaterEntityList.getName()) ? ResourceUtils.getString(R.string.cool_water_mac_label) : coldWaterEntityList.getName());
                coldWaterEntity.setHasChild(false);
                coldWaterEntity.setNeedShowNumber(false);
                coldWaterEntity.setCurrentPressure(coldWaterEntityList.getCurrentPressure());
                coldWaterEntity.setCurrentTemperature(coldWaterEntityList.getCurrentTemperature());
                coldWaterEntity.setType(1);
                coldWaterEntity.setChildType(0);
                waterElcChildrenEntityList.add(coldWaterEntity);
            }

            EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.IceWaterEntity iceWaterEntity = systemListEntity.getIceWater();
            if (iceWaterEntity != null) {
                ChildrenEntity cwmEntity = new ChildrenEntity();
                cwmEntity.setNodeId(iceWaterEntity.getNodeId());
                // Falls back to a different label from the cold-water one above.
                cwmEntity.setName(TextUtils.isEmpty(iceWaterEntity.getName()) ? ResourceUtils.getString(R.string.cold_water_mac_label) : iceWaterEntity.getName());
                cwmEntity.setHasChild(false);
                cwmEntity.setNeedShowNumber(false);
                cwmEntity.setCurrentPressure(iceWaterEntity.getCurrentPressure());
                cwmEntity.setCurrentTemperature(iceWaterEntity.getCurrentTemperature());
                cwmEntity.setType(1);
                cwmEntity.setChildType(1);
                waterElcChildrenEntityList.add(cwmEntity);
            }

            List<EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.ElectMeterEntity> electMeterEntityList = systemListEntity.getElectMeter();
            if (electMeterEntityList != null) {
                // Category node with no nodeId; its childType stays 0, the same as the cold-water
                // leaf, so hasChild is what tells the two apart.
                ChildrenEntity electMeterEntityGroupEntity = new ChildrenEntity();
                electMeterEntityGroupEntity.setName(ResourceUtils.getString(R.string.elc_meter_text));
                List<ChildrenEntity> electMeterEntityChildrenEntityList = new ArrayList<>();
                for (EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.ElectMeterEntity electMeterEntity : electMeterEntityList) {
                    if (electMeterEntity == null) {
                        continue;
                    }
                    ChildrenEntity electMeterChildrenEntity = new ChildrenEntity();
                    electMeterChildrenEntity.setNodeId(electMeterEntity.getNodeId());
                    electMeterChildrenEntity.setName(electMeterEntity.getName());
                    electMeterChildrenEntity.setHasChild(false);
                    // Meter leaves carry only a quantity; no pressure or temperature is set.
                    electMeterChildrenEntity.setQuantity(electMeterEntity.getQuantity());
                    electMeterChildrenEntity.setType(1);
                    electMeterChildrenEntity.setChildType(3);
                    electMeterEntityChildrenEntityList.add(electMeterChildrenEntity);
                }

                electMeterEntityGroupEntity.setChildren(electMeterEntityChildrenEntityList);
                electMeterEntityGroupEntity.setHasChild(true);
                electMeterEntityGroupEntity.setNeedShowNumber(true);
                electMeterEntityGroupEntity.setType(1);
                waterElcChildrenEntityList.add(electMeterEntityGroupEntity);
            }

            List<EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.WaterMeterEntity> waterMeterEntityList = systemListEntity.getWaterMeter();
            if (waterMeterEntityList != null) {
                ChildrenEntity waterMeterRootGroupEntity = new ChildrenEntity();
                waterMeterRootGroupEntity.setName(ResourceUtils.getString(R.string.water_meter_text));
                List<ChildrenEntity> waterMeterListChildrenEntityList = new ArrayList<>();
                for (EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.WaterMeterEntity waterMeterEntity : waterMeterEntityList) {
                    if (waterMeterEntity == null) {
                        continue;
                    }
                    ChildrenEntity waterMeterChildrenEntity = new ChildrenEntity();
                    waterMeterChildrenEntity.setNodeId(waterMeterEntity.getNodeId());
                    waterMeterChildrenEntity.setName(waterMeterEntity.getName());
                    waterMeterChildrenEntity.setHasChild(false);
                    waterMeterChildrenEntity.setQuantity(waterMeterEntity.getQuantity());
                    waterMeterChildrenEntity.setType(1);
                    waterMeterChildrenEntity.setChildType(2);
                    waterMeterListChildrenEntityList.add(waterMeterChildrenEntity);
                }

                waterMeterRootGroupEntity.setChildren(waterMeterListChildrenEntityList);
                waterMeterRootGroupEntity.setHasChild(true);
                waterMeterRootGroupEntity.setNeedShowNumber(true);
                waterMeterRootGroupEntity.setType(1);
                waterElcChildrenEntityList.add(waterMeterRootGroupEntity);
            }


            List<EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.BackWaterTempMeterEntity> backwaterTempMeterEntityList = systemListEntity.getBackwaterTempMeter();
            if (backwaterTempMeterEntityList != null) {
                ChildrenEntity backWaterTempRootGroupEntity = new ChildrenEntity();
                backWaterTempRootGroupEntity.setName(ResourceUtils.getString(R.string.back_water_temp_meter_text));
                List<ChildrenEntity> backWaterTempListChildrenEntityList = new ArrayList<>();
                for (EnergyManagerWebEntity.WaterElectricitySystemEntity.SystemListEntity.BackWaterTempMeterEntity backWaterTempMeterEntity :
                        backwaterTempMeterEntityList) {
                    if (backWaterTempMeterEntity == null) {
                        continue;
                    }
                    ChildrenEntity backWaterTempChildrenEntity = new ChildrenEntity();
                    backWaterTempChildrenEntity.setNodeId(backWaterTempMeterEntity.getNodeId());
                    backWaterTempChildrenEntity.setName(backWaterTempMeterEntity.getName());
                    backWaterTempChildrenEntity.setHasChild(false);
                    backWaterTempChildrenEntity.setQuantity(backWaterTempMeterEntity.getQuantity());
                    backWaterTempChildrenEntity.setType(1);
                    backWaterTempChildrenEntity.setChildType(4);
                    backWaterTempListChildrenEntityList.add(backWaterTempChildrenEntity);
                }

                backWaterTempRootGroupEntity.setChildren(backWaterTempListChildrenEntityList);
                backWaterTempRootGroupEntity.setHasChild(true);
                backWaterTempRootGroupEntity.setNeedShowNumber(true);
                backWaterTempRootGroupEntity.setType(1);
                waterElcChildrenEntityList.add(backWaterTempRootGroupEntity);
            }


            // Set last so the list already holds every entry built above; hasChild below is true
            // even if that list is empty.
            waterElcGroupEntity.setChildren(waterElcChildrenEntityList);
            waterElcGroupEntity.setNodeId(systemListEntity.getNodeId());
            waterElcGroupEntity.setName(systemListEntity.getName());
            waterElcGroupEntity.setHasChild(true);
            waterElcGroupEntity.setNeedShowNumber(false);
            // Only the system node is jumpable in this section; its leaves and category nodes keep
            // the default false.
            waterElcGroupEntity.setCanJump(true);
            waterElcGroupEntity.setType(1);

            childrenEntityList.add(waterElcGroupEntity);
        }
        return childrenEntityList;
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    /**
     * Stores the given list reference as is, without copying.
     */
    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
    }

    /**
     * Top-level node, one per present section, whose children are the nodes built by that
     * section's transform method.
     */
    public static class GroupEntity extends BaseExpandNode {

        /**
         * Counts are kept as strings as received and are set only for the electric-meter group.
         */
        private String onlineCount;
        private String offlineCount;
        private String name;
        /**
         * Section code: 0 electric meter, 1 water-electric, 2 gas, 3 material, matching the type
         * of every node beneath it.
         */
        private int type;
        /**
         * Key for the constructor's ascending sort; ties keep insertion order.
         */
        private int sort;
        private List<ChildrenEntity> children;

        /**
         * Starts collapsed, so its children are hidden until it is expanded.
         */
        public GroupEntity() {
            setExpanded(false);
        }

        public String getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(String onlineCount) {
            this.onlineCount = onlineCount;
        }

        public String getOfflineCount() {
            return offlineCount;
        }

        public void setOfflineCount(String offlineCount) {
            this.offlineCount = offlineCount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Gives BaseExpandNode the same list as getChildren; null when the section had no child
         * list.
         */
        @Nullable
        @Override
        public List getChildNode() {
            return children;
        }

        public List<ChildrenEntity> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenEntity> children) {
            this.children = children;
        }


        /**
         * Reads the field directly for the constructor's comparator; package-private and static,
         * so it needs no instance access beyond the argument.
         */
        static int getSortValue(GroupEntity groupEntity) {
            return groupEntity.sort;
        }

    }

    /**
     * Any node below a group: a category header, a system node or a device leaf. Which fields are
     * filled depends on section and level, so for a given node most fields stay null, false or 0.
     */
    public static class ChildrenEntity extends BaseExpandNode {
        private String nodeId;
        private String name;
        private boolean hasChild;

        //是否需要显示数量角标
        private boolean isNeedShowNumber;

        /**
         * Set on electric-meter nodes and on water-electric meter leaves, never on category nodes.
         */
        private String quantity;

        /**
         * Filled only for gas leaves.
         */
        private String supplyPressure;
        private String ventTemperature;

        /**
         * Current temperature is set on cold and ice water leaves and on aryMachine leaves;
         * current pressure only on the cold and ice water leaves.
         */
        private String currentTemperature;
        private String currentPressure;

        /**
         * True for every electric-meter node, every gas leaf and each water-electric or material
         * system node; false on category nodes and their leaves.
         */
        private boolean isCanJump;
        /**
         * Null for gas leaves, for electric-meter nodes without hasChild and for nodes built
         * without a children list.
         */
        private List<ChildrenEntity> children;

        /**
         * settingTemperature comes only from aryMachine leaves; status only from feedBin and
         * pumpUnit leaves.
         */
        private String settingTemperature;
        private String status;

        /**
         * isConnect and issi are set only by the electric-meter transform.
         */
        private boolean isConnect;
        private int issi;

        //子节点类型
        private int childType;

        /**
         * Section code copied from the owning group, 0 to 3; every transform sets it on each node
         * it builds.
         */
        private int type;

        /**
         * Starts collapsed, so any children stay hidden until it is expanded.
         */
        public ChildrenEntity() {
            setExpanded(false);
        }

        public String getCurrentTemperature() {
            return currentTemperature;
        }

        public void setCurrentTemperature(String currentTemperature) {
            this.currentTemperature = currentTemperature;
        }

        public String getCurrentPressure() {
            return currentPressure;
        }

        public void setCurrentPressure(String currentPressure) {
            this.currentPressure = currentPressure;
        }

        public boolean isConnect() {
            return isConnect;
        }

        public void setConnect(boolean connect) {
            isConnect = connect;
        }

        public int getIssi() {
            return issi;
        }

        public void setIssi(int issi) {
            this.issi = issi;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSettingTemperature() {
            return settingTemperature;
        }

        public void setSettingTemperature(String settingTemperature) {
            this.settingTemperature = settingTemperature;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isHasChild() {
            return hasChild;
        }

        public void setHasChild(boolean hasChild) {
            this.hasChild = hasChild;
        }

        public boolean isNeedShowNumber() {
            return isNeedShowNumber;
        }

        public void setNeedShowNumber(boolean needShowNumber) {
            isNeedShowNumber = needShowNumber;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getSupplyPressure() {
            return supplyPressure;
        }

        public void setSupplyPressure(String supplyPressure) {
            this.supplyPressure = supplyPressure;
        }

        public String getVentTemperature() {
            return ventTemperature;
        }

        public void setVentTemperature(String ventTemperature) {
            this.ventTemperature = ventTemperature;
        }

        public boolean isCanJump() {
            return isCanJump;
        }

        public void setCanJump(boolean canJump) {
            isCanJump = canJump;
        }

        /**
         * Returns the same list as getChildren for the expandable tree; may be null.
         */
        @Nullable
        @Override
        public List getChildNode() {
            return children;
        }

        public List<ChildrenEntity> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenEntity> children) {
            this.children = children;
        }

        /**
         * Set only in the water-electric section, where 0 to 4 mark cold water, ice water, water
         * meter, electric meter and backwater temperature entries; elsewhere it stays 0.
         */
        public int getChildType() {
            return childType;
        }

        public void setChildType(int childType) {
            this.childType = childType;
        }
    }
}
