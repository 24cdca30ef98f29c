/*
 * Holds the machine detail data as a serializable tree: the machine's own status strings sit at
 * the top, each task carries its summary figures plus a list of groups, each group carries child
 * rows, and a child row may carry rich text made of styled segments with optional links.
 * GroupEntity and ChildEntity plug into the node classes of the com.chad.library adapter package
 * through getChildNode, groups acting as expandable parents and children as leaves. Every class is
 * a plain holder with getters and setters and no checks, so any field, lists included, can be
 * null.
 */
package com.belnoria.xiaozhuge.module.machinedetail.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderProgressEntity;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class MachineDetailDetailsEntity implements Serializable {

    /**
     * Changing this value makes instances serialized before the change fail to deserialize with an
     * InvalidClassException; the same holds for the serialVersionUID of each nested class.
     */
    private static final long serialVersionUID = 3473121311940117842L;
    private String connectWay;
    /**
     * electricHeatStatus, machineStatus, moldAdjustStatus and motorStatus are plain strings; this
     * class neither checks nor maps their values.
     */
    private String electricHeatStatus;
    private String macId;
    private String macName;
    private String macPicUrl;
    private String machineStatus;
    private String moldAdjustStatus;
    private String motorStatus;
    /**
     * Each task in this list is the root of its own group and child-row tree; setTasks stores
     * whatever it is given, so the list may be null or empty.
     */
    private List<TaskEntity> tasks;
    /**
     * Being a primitive, this is false until setFourG is called.
     */
    private boolean isFourG;

    public String getConnectWay() {
        return connectWay;
    }

    public String getElectricHeatStatus() {
        return electricHeatStatus;
    }

    public String getMacId() {
        return macId;
    }

    public String getMacName() {
        return macName;
    }

    public String getMacPicUrl() {
        return macPicUrl;
    }

    public String getMachineStatus() {
        return machineStatus;
    }

    public String getMoldAdjustStatus() {
        return moldAdjustStatus;
    }

    public String getMotorStatus() {
        return motorStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object.
     */
    public List<TaskEntity> getTasks() {
        return tasks;
    }

    public boolean isFourG() {
        return isFourG;
    }

    public void setConnectWay(String connectWay) {
        this.connectWay = connectWay;
    }

    public void setElectricHeatStatus(String electricHeatStatus) {
        this.electricHeatStatus = electricHeatStatus;
    }

    public void setFourG(boolean fourG) {
        isFourG = fourG;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setMacName(String macName) {
        this.macName = macName;
    }

    public void setMacPicUrl(String macPicUrl) {
        this.macPicUrl = macPicUrl;
    }

    public void setMachineStatus(String machineStatus) {
        this.machineStatus = machineStatus;
    }

    public void setMoldAdjustStatus(String moldAdjustStatus) {
        this.moldAdjustStatus = moldAdjustStatus;
    }

    public void setMotorStatus(String motorStatus) {
        this.motorStatus = motorStatus;
    }

    public void setTasks(List<TaskEntity> tasks) {
        this.tasks = tasks;
    }

    /**
     * A leaf row of a group, holding a title with optional color and bold flag, a plain value or a
     * RichTextEntity, an optional tip, and link data alongside the isLink flag.
     */
    public static class ChildEntity extends BaseNode implements Serializable  {

        private static final long serialVersionUID = -558902508528253933L;

        private boolean isDetailParam;
        private boolean isLink;
        /**
         * linkType and relativeId here are row-level fields; each rich-text segment holds its own
         * separate pair in LinkEntity. The int defaults to 0 when never set.
         */
        private int linkType;
        private String relativeId;
        private RichTextEntity richText;
        private String tip;
        private String title;
        private boolean isTitleBold;
        /**
         * Kept as a string; nothing here checks that it is a valid color.
         */
        private String titleColor;
        private String value;

        public boolean isDetailParam() {
            return isDetailParam;
        }

        public boolean isLink() {
            return isLink;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getRelativeId() {
            return relativeId;
        }

        public RichTextEntity getRichText() {
            return richText;
        }

        public String getTip() {
            return tip;
        }

        public String getTitle() {
            return title;
        }

        public boolean isTitleBold() {
            return isTitleBold;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getValue() {
            return value;
        }

        public void setDetailParam(boolean detailParam) {
            isDetailParam = detailParam;
        }

        public void setLink(boolean link) {
            isLink = link;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public void setRelativeId(String relativeId) {
            this.relativeId = relativeId;
        }

        public void setRichText(RichTextEntity richText) {
            this.richText = richText;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleBold(boolean titleBold) {
            isTitleBold = titleBold;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * An ordered list of text segments plus a separator string; this class only stores the
         * separator, and nothing here joins the segments with it.
         */
        public static class RichTextEntity implements Serializable {

            private static final long serialVersionUID = -7183656044878797313L;

            private String separator;
            private List<TextEntity> texts;

            public String getSeparator() {
                return separator;
            }

            public List<TextEntity> getTexts() {
                return texts;
            }

            public void setSeparator(String separator) {
                this.separator = separator;
            }

            public void setTexts(List<TextEntity> texts) {
                this.texts = texts;
            }

            /**
             * One styled segment: its text with an optional bold flag, color string, size and
             * link.
             */
            public static class TextEntity implements Serializable {

                private static final long serialVersionUID = -3452394109473751788L;
                private boolean bold;
                private String color;
                private LinkEntity link;
                /**
                 * A boxed Float, so a missing size stays null rather than becoming 0; unboxing it
                 * without a null check throws a NullPointerException.
                 */
                private Float size;
                private String text;

                public boolean isBold() {
                    return bold;
                }

                public String getColor() {
                    return color;
                }

                public LinkEntity getLink() {
                    return link;
                }

                public Float getSize() {
                    return size;
                }

                public String getText() {
                    return text;
                }

                public void setBold(boolean bold) {
                    this.bold = bold;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public void setLink(LinkEntity link) {
                    this.link = link;
                }

                public void setSize(Float size) {
                    this.size = size;
                }

                public void setText(String text) {
                    this.text = text;
                }

                /**
                 * Link data for one segment, the same linkType and relativeId pair shape as on
                 * ChildEntity; an unset linkType reads as 0.
                 */
                public static class LinkEntity implements Serializable {

                    private static final long serialVersionUID = 3287539923069045668L;
                    private int linkType;
                    private String relativeId;

                    public int getLinkType() {
                        return linkType;
                    }

                    public String getRelativeId() {
                        return relativeId;
                    }

                    public void setLinkType(int linkType) {
                        this.linkType = linkType;
                    }

                    public void setRelativeId(String relativeId) {
                        this.relativeId = relativeId;
                    }
                }
            }
        }

        /**
         * Returning null marks this row as a leaf with no child nodes in the node tree.
         */
        @Override
        public List getChildNode() {
            return null;
        }
    }

    /**
     * A titled parent whose children are its ChildEntity rows; BaseExpandNode supplies the
     * expanded state used by the node tree.
     */
    public static class GroupEntity extends BaseExpandNode implements Serializable {

        private static final long serialVersionUID = 7424606551548979519L;

        private List<ChildEntity> childs;
        private String title;

        /**
         * Gives the node tree the same childs list that getChilds returns, so the two always
         * agree; the raw List type matches the base signature, and the result is null while childs
         * was never set.
         */
        @Nullable
        @Override
        public List getChildNode() {
            return childs;
        }

        public List<ChildEntity> getChilds() {
            return childs;
        }

        public String getTitle() {
            return title;
        }

        public void setChilds(List<ChildEntity> childs) {
            this.childs = childs;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One task on the machine: plan, finish and time figures kept as strings, the groups shown
     * under it, and a processList of ASSY_WorkOrderProgressEntity items.
     */
    public static class TaskEntity implements Serializable {

        private static final long serialVersionUID = -5668635786124596387L;

        private String actWorkTime;
        private String curCycleTime;
        /**
         * Quantities, percentages and times in this class are all strings, so nothing here parses
         * or validates them; a caller doing arithmetic must parse them and handle malformed text
         * itself.
         */
        private String finishPercent;
        private String finishQty;
        /**
         * Where the task's GroupEntity and ChildEntity tree begins.
         */
        private List<GroupEntity> groups;
        private String planQty;
        private String planShouldFinishQty;
        private String planWorkTime;
        private List<ASSY_WorkOrderProgressEntity> processList;
        private String productName;
        private String productPicUrl;
        private String standCycleTime;
        private String taskNo;
        private String theoryFinishPercent;
        private String willFinishLeftTime;
        private String willFinishTime;

        public String getActWorkTime() {
            return actWorkTime;
        }

        public String getCurCycleTime() {
            return curCycleTime;
        }

        public String getFinishPercent() {
            return finishPercent;
        }

        public String getFinishQty() {
            return finishQty;
        }

        /**
         * Returns the stored list, not a copy.
         */
        public List<GroupEntity> getGroups() {
            return groups;
        }

        public String getPlanQty() {
            return planQty;
        }

        public String getPlanShouldFinishQty() {
            return planShouldFinishQty;
        }

        public String getPlanWorkTime() {
            return planWorkTime;
        }

        /**
         * Returns the stored list, not a copy.
         */
        public List<ASSY_WorkOrderProgressEntity> getProcessList() {
            return processList;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPicUrl() {
            return productPicUrl;
        }

        public String getStandCycleTime() {
            return standCycleTime;
        }

        public String getTaskNo() {
            return taskNo;
        }

        public String getTheoryFinishPercent() {
            return theoryFinishPercent;
        }

        public String getWillFinishLeftTime() {
            return willFinishLeftTime;
        }

        public String getWillFinishTime() {
            return willFinishTime;
        }

        public void setActWorkTime(String actWorkTime) {
            this.actWorkTime = actWorkTime;
        }

        public void setCurCycleTime(String curCycleTime) {
            this.curCycleTime = curCycleTime;
        }

        public void setFinishPercent(String finishPercent) {
            this.finishPercent = finishPercent;
        }

        public void setFinishQty(String finishQty) {
            this.finishQty = finishQty;
        }

        public void setGroups(List<GroupEntity> groups) {
            this.groups = groups;
        }

        public void setPlanQty(String planQty) {
            this.planQty = planQty;
        }

        public void setPlanShouldFinishQty(String planShouldFinishQty) {
            this.planShouldFinishQty = planShouldFinishQty;
        }

        public void setPlanWorkTime(String planWorkTime) {
            this.planWorkTime = planWorkTime;
        }

        public void setProcessList(List<ASSY_WorkOrderProgressEntity> processList) {
            this.processList = processList;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductPicUrl(String productPicUrl) {
            this.productPicUrl = productPicUrl;
        }

        public void setStandCycleTime(String standCycleTime) {
            this.standCycleTime = standCycleTime;
        }

        public void setTaskNo(String taskNo) {
            this.taskNo = taskNo;
        }

        public void setTheoryFinishPercent(String theoryFinishPercent) {
            this.theoryFinishPercent = theoryFinishPercent;
        }

        public void setWillFinishLeftTime(String willFinishLeftTime) {
            this.willFinishLeftTime = willFinishLeftTime;
        }

        public void setWillFinishTime(String willFinishTime) {
            this.willFinishTime = willFinishTime;
        }

    }
}
