/*
 * Holds an energy-management payload as a tree of plain data holders that Gson fills from JSON.
 * The root has four independent sections: air supply, material supply, smart electricity meters,
 * and water and electricity. Each section has its own nested row and device types. Apart from one
 * @SerializedName, every field reads the JSON key spelled like the field under Gson's default
 * naming, so renaming a field stops it from being filled. Nothing here computes, validates or
 * orders values. Measurements arrive as Strings, and an absent key leaves a null reference, a zero
 * int or a false boolean, which callers must handle.
 */
package com.belnoria.xiaozhuge.module.energymanage.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * 高能耗模型
 * </p>
 *
 */
public class EnergyManagerWebEntity {

    /**
     * First of the four sections. Each section field stays null when its key is missing from the
     * JSON, so check for null before descending into it.
     */
    private AirSupplySystemEntity airSupplySystem;
    private MaterialSupplySystemEntity materialSupplySystem;
    /**
     * Unlike the other three sections, this one has no systemList; it carries online and offline
     * counts plus a recursive tree of meters.
     */
    private SmartElectMeterEntity smartElectMeter;
    private WaterElectricitySystemEntity waterElectricitySystem;

    public AirSupplySystemEntity getAirSupplySystem() {
        return airSupplySystem;
    }

    public MaterialSupplySystemEntity getMaterialSupplySystem() {
        return materialSupplySystem;
    }

    public SmartElectMeterEntity getSmartElectMeter() {
        return smartElectMeter;
    }

    public WaterElectricitySystemEntity getWaterElectricitySystem() {
        return waterElectricitySystem;
    }

    public void setAirSupplySystem(AirSupplySystemEntity airSupplySystem) {
        this.airSupplySystem = airSupplySystem;
    }

    public void setMaterialSupplySystem(MaterialSupplySystemEntity materialSupplySystem) {
        this.materialSupplySystem = materialSupplySystem;
    }

    public void setSmartElectMeter(SmartElectMeterEntity smartElectMeter) {
        this.smartElectMeter = smartElectMeter;
    }

    public void setWaterElectricitySystem(WaterElectricitySystemEntity waterElectricitySystem) {
        this.waterElectricitySystem = waterElectricitySystem;
    }

    /**
     * Air-supply section: a sort value and a flat list of rows, each row holding one pressure
     * reading and one temperature reading.
     */
    public static class AirSupplySystemEntity {

        /**
         * Plain int, so an absent key reads as 0; nothing in these classes sorts sections by this
         * value, so ordering is up to whoever reads it.
         */
        private int sort;
        /**
         * Null when the key is absent and empty when the JSON sends []; code that loops over it
         * must treat both as having no rows.
         */
        private List<SystemListEntity> systemList;

        public int getSort() {
            return sort;
        }

        public List<SystemListEntity> getSystemList() {
            return systemList;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setSystemList(List<SystemListEntity> systemList) {
            this.systemList = systemList;
        }

        /**
         * Three outer sections each declare a nested class with this same simple name. They are
         * distinct types with different fields, so code that uses more than one must qualify each
         * with its outer class name.
         */
        public static class SystemListEntity {

            private String name;
            private String nodeId;
            /**
             * Pressure and temperature are kept as the text received, not as numbers: a value such
             * as "0.6" has to be parsed by the caller, and a non-numeric or null value reaches it
             * unchanged.
             */
            private String supplyPressure;
            private String ventTemperature;

            public String getName() {
                return name;
            }

            public String getNodeId() {
                return nodeId;
            }

            public String getSupplyPressure() {
                return supplyPressure;
            }

            public String getVentTemperature() {
                return ventTemperature;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNodeId(String nodeId) {
                this.nodeId = nodeId;
            }

            public void setSupplyPressure(String supplyPressure) {
                this.supplyPressure = supplyPressure;
            }

            public void setVentTemperature(String ventTemperature) {
                this.ventTemperature = ventTemperature;
            }
        }
    }

    /**
     * Material-supply section with the same sort-plus-list shape as the air section, but its rows
     * group three device lists instead of readings.
     */
    public static class MaterialSupplySystemEntity {

        private int sort;
        private List<SystemListEntity> systemList;

        public int getSort() {
            return sort;
        }

        public List<SystemListEntity> getSystemList() {
            return systemList;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setSystemList(List<SystemListEntity> systemList) {
            this.systemList = systemList;
        }

        /**
         * One material-supply row: a name and node id plus the dryMachine, feedBin and pumpUnit
         * lists, any of which is null if its key is missing.
         */
        public static class SystemListEntity {

            /**
             * The JSON key is dryMachine while the field and its accessors use aryMachine; this
             * annotation links them, so it must stay if the field is renamed, and the key string
             * changes only if the payload's key does.
             */
            @SerializedName("dryMachine")
            private List<AryMachineEntity> aryMachine;
            /**
             * Unannotated, so the keys read here are literally feedBin and pumpUnit.
             */
            private List<FeedBinEntity> feedBin;
            private String name;
            private String nodeId;
            private List<PumpUnitEntity> pumpUnit;

            public List<AryMachineEntity> getAryMachine() {
                return aryMachine;
            }

            public List<FeedBinEntity> getFeedBin() {
                return feedBin;
            }

            public String getName() {
                return name;
            }

            public String getNodeId() {
                return nodeId;
            }

            public List<PumpUnitEntity> getPumpUnit() {
                return pumpUnit;
            }

            public void setAryMachine(List<AryMachineEntity> aryMachine) {
                this.aryMachine = aryMachine;
            }

            public void setFeedBin(List<FeedBinEntity> feedBin) {
                this.feedBin = feedBin;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNodeId(String nodeId) {
                this.nodeId = nodeId;
            }

            public void setPumpUnit(List<PumpUnitEntity> pumpUnit) {
                this.pumpUnit = pumpUnit;
            }

            /**
             * Element of the dryMachine list; settingTemperature and currentTemperature are
             * separate strings, so comparing set and actual values needs both parsed first.
             */
            public static class AryMachineEntity {

                private String currentTemperature;
                private String name;
                private String nodeId;
                private String settingTemperature;

                public String getCurrentTemperature() {
                    return currentTemperature;
                }

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public String getSettingTemperature() {
                    return settingTemperature;
                }

                public void setCurrentTemperature(String currentTemperature) {
                    this.currentTemperature = currentTemperature;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }

                public void setSettingTemperature(String settingTemperature) {
                    this.settingTemperature = settingTemperature;
                }
            }

            /**
             * Feed bin entry; status is free text, and these classes enforce no set of allowed
             * values.
             */
            public static class FeedBinEntity {

                private String name;
                private String nodeId;
                private String status;

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public String getStatus() {
                    return status;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }

            /**
             * Pump unit entry with the same three fields as FeedBinEntity but a separate type, so
             * the two are not interchangeable in lists or method parameters.
             */
            public static class PumpUnitEntity {

                private String name;
                private String nodeId;
                private String status;

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public String getStatus() {
                    return status;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }
    }

    /**
     * Smart-meter section: counts of online and offline meters, a sort value, and the root level
     * of a meter tree.
     */
    public static class SmartElectMeterEntity {

        /**
         * Counts arrive as strings and are not computed from the child tree, so they can disagree
         * with how many ChildEntity nodes have isConnect set.
         */
        private String offlineCount;
        private String onlineCount;
        private int sort;

        /**
         * Top level of the meter tree; each element can hold its own child list, so the JSON, not
         * these classes, decides the depth.
         */
        private List<ChildEntity> child;

        public List<ChildEntity> getChild() {
            return child;
        }

        public String getOfflineCount() {
            return offlineCount;
        }

        public String getOnlineCount() {
            return onlineCount;
        }

        public int getSort() {
            return sort;
        }

        public void setChild(List<ChildEntity> child) {
            this.child = child;
        }

        public void setOfflineCount(String offlineCount) {
            this.offlineCount = offlineCount;
        }

        public void setOnlineCount(String onlineCount) {
            this.onlineCount = onlineCount;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Node of the meter tree, used both for top-level entries and for every nested level,
         * since its child list holds the same type.
         */
        public static class ChildEntity {

            /**
             * Stored separately from child, and nothing here keeps the two in step: a node can
             * report true while child is null or empty, or the reverse.
             */
            private boolean hasChild;
            /**
             * The field named isConnect reads the JSON key isConnect, while the accessors follow
             * bean style as isConnect() and setConnect(); renaming the field to connect would
             * change the key it is filled from.
             */
            private boolean isConnect;
            /**
             * Plain int, so a missing key reads as 0.
             */
            private int issi;
            private String name;
            private String nodeId;
            private String quantity;
            /**
             * Recursive list of the same node type; code that walks it must stop on a null list,
             * which is what a leaf without the key gets.
             */
            private List<ChildEntity> child;

            public List<ChildEntity> getChild() {
                return child;
            }

            public int getIssi() {
                return issi;
            }

            public String getName() {
                return name;
            }

            public String getNodeId() {
                return nodeId;
            }

            public String getQuantity() {
                return quantity;
            }

            public boolean isConnect() {
                return isConnect;
            }

            public boolean isHasChild() {
                return hasChild;
            }

            public void setChild(List<ChildEntity> child) {
                this.child = child;
            }

            /**
             * Writes the isConnect field; the parameter is named connect, so no this. prefix is
             * needed to tell the two apart.
             */
            public void setConnect(boolean connect) {
                isConnect = connect;
            }

            public void setHasChild(boolean hasChild) {
                this.hasChild = hasChild;
            }

            public void setIssi(int issi) {
                this.issi = issi;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNodeId(String nodeId) {
                this.nodeId = nodeId;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }
        }
    }

    /**
     * Water-and-electricity section: again a sort value plus a list of rows, but its rows mix
     * single objects and lists.
     */
    public static class WaterElectricitySystemEntity {

        private int sort;
        private List<SystemListEntity> systemList;

        public int getSort() {
            return sort;
        }

        public List<SystemListEntity> getSystemList() {
            return systemList;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setSystemList(List<SystemListEntity> systemList) {
            this.systemList = systemList;
        }

        /**
         * One row: at most one cold-water and one ice-water object, plus lists of backwater
         * temperature meters, electricity meters and water meters.
         */
        public static class SystemListEntity {

            /**
             * A single object rather than a list, so a row carries at most one; it is null when
             * the key is absent.
             */
            private ColdWaterEntity coldWater;
            private IceWaterEntity iceWater;
            private String name;
            private String nodeId;
            /**
             * The field name uses a lower-case w, and that spelling, not the class name
             * BackWaterTempMeterEntity, is the JSON key it reads.
             */
            private List<BackWaterTempMeterEntity> backwaterTempMeter;
            private List<ElectMeterEntity> electMeter;
            private List<WaterMeterEntity> waterMeter;

            public List<BackWaterTempMeterEntity> getBackwaterTempMeter() {
                return backwaterTempMeter;
            }

            public ColdWaterEntity getColdWater() {
                return coldWater;
            }

            public List<ElectMeterEntity> getElectMeter() {
                return electMeter;
            }

            public IceWaterEntity getIceWater() {
                return iceWater;
            }

            public String getName() {
                return name;
            }

            public String getNodeId() {
                return nodeId;
            }

            public List<WaterMeterEntity> getWaterMeter() {
                return waterMeter;
            }

            public void setBackwaterTempMeter(List<BackWaterTempMeterEntity> backwaterTempMeter) {
                this.backwaterTempMeter = backwaterTempMeter;
            }

            public void setColdWater(ColdWaterEntity coldWater) {
                this.coldWater = coldWater;
            }

            public void setElectMeter(List<ElectMeterEntity> electMeter) {
                this.electMeter = electMeter;
            }

            public void setIceWater(IceWaterEntity iceWater) {
                this.iceWater = iceWater;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNodeId(String nodeId) {
                this.nodeId = nodeId;
            }

            public void setWaterMeter(List<WaterMeterEntity> waterMeter) {
                this.waterMeter = waterMeter;
            }

            /**
             * ColdWaterEntity and IceWaterEntity declare identical fields but are separate types,
             * so a method written for one does not accept the other.
             */
            public static class ColdWaterEntity {

                /**
                 * Only current pressure and temperature are held, as received strings, with no
                 * setting value to compare against, unlike the dryMachine entries.
                 */
                private String currentPressure;
                private String currentTemperature;
                private String name;
                private String nodeId;

                public String getCurrentPressure() {
                    return currentPressure;
                }

                public String getCurrentTemperature() {
                    return currentTemperature;
                }

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public void setCurrentPressure(String currentPressure) {
                    this.currentPressure = currentPressure;
                }

                public void setCurrentTemperature(String currentTemperature) {
                    this.currentTemperature = currentTemperature;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }
            }

            public static class IceWaterEntity {

                private String currentPressure;
                private String currentTemperature;
                private String name;
                private String nodeId;

                public String getCurrentPressure() {
                    return currentPressure;
                }

                public String getCurrentTemperature() {
                    return currentTemperature;
                }

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public void setCurrentPressure(String currentPressure) {
                    this.currentPressure = currentPressure;
                }

                public void setCurrentTemperature(String currentTemperature) {
                    this.currentTemperature = currentTemperature;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }
            }

            /**
             * The three meter types from here on share the name, nodeId and quantity shape;
             * quantity is a string the caller has to parse.
             */
            public static class BackWaterTempMeterEntity {

                private String name;
                private String nodeId;
                private String quantity;

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public String getQuantity() {
                    return quantity;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }

                public void setQuantity(String quantity) {
                    this.quantity = quantity;
                }
            }

            /**
             * Distinct from the smart-meter tree's ChildEntity, which also has name, nodeId and
             * quantity but adds connection state and child nodes.
             */
            public static class ElectMeterEntity {

                private String name;
                private String nodeId;
                private String quantity;

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public String getQuantity() {
                    return quantity;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }

                public void setQuantity(String quantity) {
                    this.quantity = quantity;
                }
            }

            /**
             * Water meter entry; because quantity is a String, a missing key leaves null rather
             * than zero.
             */
            public static class WaterMeterEntity {

                private String name;
                private String nodeId;
                private String quantity;

                public String getName() {
                    return name;
                }

                public String getNodeId() {
                    return nodeId;
                }

                public String getQuantity() {
                    return quantity;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNodeId(String nodeId) {
                    this.nodeId = nodeId;
                }

                public void setQuantity(String quantity) {
                    this.quantity = quantity;
                }
            }
        }
    }
}
