/*
 * Models a permission payload as plain mutable objects in three levels: an outer holder with one
 * container reference, a container with one reference per group, and 32 group classes made only of
 * String fields, each field with a getter and a setter. Data moves only downward through chains
 * such as getFunction(), then getTaskOrder(), then getAdd(); nothing is computed, checked or
 * defaulted on the way. Every reference starts null and stays null until it is assigned, so an
 * outer level must be set before an inner one can be read. Setters keep the given reference, so
 * one group object can be shared by several containers.
 */
package com.belnoria.xiaozhuge.data.api.model;

/**
 * Outer holder with a single field. It declares no constructor, so Java supplies a public
 * no-argument one that leaves function null. equals and hashCode are inherited from Object, so two
 * holders with identical contents compare unequal unless they are the same instance. The same
 * holds for every nested class below.
 */
public class PermissionModal {

    /**
     * function : {"taskOrder":{"add":"","edit":"","delete":"","hangup":"","cut":"","end":"","swap":"","check":"","forward":"","transferMaterial":"","seeWorkArt":"","see":""},"planOrder":{"add":"","edit":"","delete":"","assign":""},"bom":{"add":"","edit":"","unbind":""},"incomingCheck":{"add":"","edit":"","delete":""},"materialReceive":{"add":"","edit":"","prepare":"","confirmUse":"","startPrepare":"","review":""},"norroTo":{"add":"","edit":"","warehousing":"","review":"","fillResult":""},"materialBinding":{"add":"","edit":"","delete":""},"qualityCheck":{"add":"","check":"","waste":"","again":""},"unqualified":{"add":"","startReview":"","fillResult":"","fillMeasure":"","confirm":"","edit":""},"deviceManageOther":{"add":"","edit":"","delete":"","resume":""},"deviceManageMonitor":{"edit":"","resume":"","delete":"","read":""},"mainStationManage":{"add":"","edit":"","delete":""},"deviceManageGroup":{"add":"","edit":"","delete":""},"energyManage":{"add":"","edit":"","delete":""},"productManage":{"add":"","edit":"","delete":"","read":""},"moldManage":{"add":"","edit":"","resume":"","delete":"","read":""},"deviceFix":{"apply":"","edit":"","check":"","delete":"","confirmOk":"","confirmBack":"","assign":"","preAssignBack":"","accept":"","hangUp":"","cancelFix":"","ingBack":"","refuse":"","submitFixRecords":"","finishFix":""},"moldFix":{"apply":"","edit":"","check":"","delete":"","confirmOk":"","confirmBack":"","assign":"","preAssignBack":"","accept":"","hangUp":"","cancelFix":"","ingBack":"","refuse":"","submitFixRecords":"","finishFix":"","needMoldTrial":"","needTestMold":"","waitNoNeedToTrialDie":"","startOrEndTrial":"","submitFinalResult":"","editTestMold":"","closeTrial":"","cancelTrial":""},"trialMold":{"add":"","edit":"","delete":"","check":"","startTrialMold":"","endTrialMold":"","editConclusion":"","cancelTrialMold":"","hangup":"","update":"","waitUpdate":"","withdraw":""},"deviceProtect":{"add":"","audit":"","waste":"","delete":""},"moldProtect":{"audit":"","waste":"","delete":"","add":""},"pointCheckDevice":{"check":"","add":"","waste":"","delete":""},"pointCheckMold":{"check":"","add":"","waste":"","delete":""},"reportWork":{"add":"","check":"","edit":"","delete":"","addNoRecord":"","history":""},"organization":{"batchMove":"","addDepartment":"","addRole":"","deleteRole":"","changeRole":"","addPerson":"","deletePerson":"","editPerson":"","switchPermission":""},"stop":{"startStop":"","endStop":"","handStop":""},"workArtParams":{"add":"","edit":"","delete":"","batchMove":"","addDir":"","rename":""},"workArtFile":{"add":"","edit":"","delete":""},"quality":{"add":"","edit":"","delete":""},"call":{"startCall":"","confirm":"","startHandle":"","endHandle":""},"monitorAlarm":{"addRule":"","editRule":"","deleteRule":"","switchRule":""},"programCloudPan":{"issue":""}}
     */

    private FunctionBean function;

    /**
     * Returns the stored reference itself, not a copy, so edits made through the returned
     * FunctionBean are also seen by this holder. On a fresh instance it returns null, and a chain
     * such as getFunction().getBom() then throws NullPointerException at the second call.
     */
    public FunctionBean getFunction() {
        return function;
    }

    /**
     * Replaces the whole container in one assignment and does not check the argument. Passing null
     * drops all 32 groups at once, and the next getFunction() returns null.
     */
    public void setFunction(FunctionBean function) {
        this.function = function;
    }

    /**
     * Container with one field per top-level key of the sample above, 32 in all, each typed by its
     * own nested class. It is a static nested class, so it can be built with new
     * PermissionModal.FunctionBean() and keeps no link to any outer holder. Groups that share the
     * same keys still have distinct types. For example, an IncomingCheckBean cannot be stored in
     * the quality field, even though both classes carry add, edit and delete.
     */
    public static class FunctionBean {
        /**
         * taskOrder : {"add":"","edit":"","delete":"","hangup":"","cut":"","end":"","swap":"","check":"","forward":"","transferMaterial":"","seeWorkArt":"","see":""}
         * planOrder : {"add":"","edit":"","delete":"","assign":""}
         * bom : {"add":"","edit":"","unbind":""}
         * incomingCheck : {"add":"","edit":"","delete":""}
         * materialReceive : {"add":"","edit":"","prepare":"","confirmUse":"","startPrepare":"","review":""}
         * norroTo : {"add":"","edit":"","warehousing":"","review":"","fillResult":""}
         * materialBinding : {"add":"","edit":"","delete":""}
         * qualityCheck : {"add":"","check":"","waste":"","again":""}
         * unqualified : {"add":"","startReview":"","fillResult":"","fillMeasure":"","confirm":"","edit":""}
         * deviceManageOther : {"add":"","edit":"","delete":"","resume":""}
         * deviceManageMonitor : {"edit":"","resume":"","delete":"","read":""}
         * mainStationManage : {"add":"","edit":"","delete":""}
         * deviceManageGroup : {"add":"","edit":"","delete":""}
         * energyManage : {"add":"","edit":"","delete":""}
         * productManage : {"add":"","edit":"","delete":"","read":""}
         * moldManage : {"add":"","edit":"","resume":"","delete":"","read":""}
         * deviceFix : {"apply":"","edit":"","check":"","delete":"","confirmOk":"","confirmBack":"","assign":"","preAssignBack":"","accept":"","hangUp":"","cancelFix":"","ingBack":"","refuse":"","submitFixRecords":"","finishFix":""}
         * moldFix : {"apply":"","edit":"","check":"","delete":"","confirmOk":"","confirmBack":"","assign":"","preAssignBack":"","accept":"","hangUp":"","cancelFix":"","ingBack":"","refuse":"","submitFixRecords":"","finishFix":"","needMoldTrial":"","needTestMold":"","waitNoNeedToTrialDie":"","startOrEndTrial":"","submitFinalResult":"","editTestMold":"","closeTrial":"","cancelTrial":""}
         * trialMold : {"add":"","edit":"","delete":"","check":"","startTrialMold":"","endTrialMold":"","editConclusion":"","cancelTrialMold":"","hangup":"","update":"","waitUpdate":"","withdraw":""}
         * deviceProtect : {"add":"","audit":"","waste":"","delete":""}
         * moldProtect : {"audit":"","waste":"","delete":"","add":""}
         * pointCheckDevice : {"check":"","add":"","waste":"","delete":""}
         * pointCheckMold : {"check":"","add":"","waste":"","delete":""}
         * reportWork : {"add":"","check":"","edit":"","delete":"","addNoRecord":"","history":""}
         * organization : {"batchMove":"","addDepartment":"","addRole":"","deleteRole":"","changeRole":"","addPerson":"","deletePerson":"","editPerson":"","switchPermission":""}
         * stop : {"startStop":"","endStop":"","handStop":""}
         * workArtParams : {"add":"","edit":"","delete":"","batchMove":"","addDir":"","rename":""}
         * workArtFile : {"add":"","edit":"","delete":""}
         * quality : {"add":"","edit":"","delete":""}
         * call : {"startCall":"","confirm":"","startHandle":"","endHandle":""}
         * monitorAlarm : {"addRule":"","editRule":"","deleteRule":"","switchRule":""}
         * programCloudPan : {"issue":""}
         */

        private TaskOrderBean taskOrder;
        /**
         * Like every group field here, planOrder starts null. A group that is absent from the
         * input, or never set, stays null rather than becoming an empty object, so a reader must
         * test each level before asking for a flag.
         */
        private PlanOrderBean planOrder;
        private BomBean bom;
        private IncomingCheckBean incomingCheck;
        private MaterialReceiveBean materialReceive;
        /**
         * Name kept exactly as it stands. It matches the norroTo key in the sample, and getNorroTo
         * and setNorroTo give the bean property norroTo, so the field, the key and the property
         * name all agree.
         */
        private NorroToBean norroTo;
        private MaterialBindingBean materialBinding;
        /**
         * qualityCheck and the later quality field hold different types with different keys. Code
         * that calls getQuality() where getQualityCheck() was meant still compiles if it then
         * calls only a method both classes share, such as getAdd.
         */
        private QualityCheckBean qualityCheck;
        private UnqualifiedBean unqualified;
        private DeviceManageOtherBean deviceManageOther;
        private DeviceManageMonitorBean deviceManageMonitor;
        private MainStationManageBean mainStationManage;
        private DeviceManageGroupBean deviceManageGroup;
        private EnergyManageBean energyManage;
        private ProductManageBean productManage;
        private MoldManageBean moldManage;
        /**
         * DeviceFixBean and MoldFixBean share no supertype, even though MoldFixBean repeats all 15
         * keys of DeviceFixBean. Code that reads, say, assign from both groups has to go through
         * each type separately.
         */
        private DeviceFixBean deviceFix;
        /**
         * moldFix holds the largest group in the container: 23 string fields, each null until
         * assigned.
         */
        private MoldFixBean moldFix;
        /**
         * Typed by TrialMold, the only group class here without the Bean suffix. The getter and
         * setter below use that same type name, so renaming the class touches this field and both
         * accessors.
         */
        private TrialMold trialMold;
        private DeviceProtectBean deviceProtect;
        private MoldProtectBean moldProtect;
        private PointCheckDeviceBean pointCheckDevice;
        private PointCheckMoldBean pointCheckMold;
        private ReportWorkBean reportWork;
        private OrganizationBean organization;
        /**
         * The stop group shares no key name with any other group; all three of its fields end in
         * Stop.
         */
        private StopBean stop;
        private WorkArtParamsBean workArtParams;
        private WorkArtFileBean workArtFile;
        private QualityBean quality;
        private CallBean call;
        private MonitorAlarmBean monitorAlarm;
        /**
         * Last group in declaration order. Field order here follows the sample's key order, and
         * nothing in this class depends on it.
         */
        private ProgramCloudPanBean programCloudPan;

        /**
         * Worked read: after taskOrder is filled with see set to some string s,
         * getFunction().getTaskOrder().getSee() returns s itself. If taskOrder was never assigned,
         * this getter returns null and the following getSee() call throws NullPointerException.
         */
        public TaskOrderBean getTaskOrder() {
            return taskOrder;
        }

        /**
         * Stores the argument reference without copying it. A caller that keeps the same
         * TaskOrderBean and later calls setAdd on it also changes what this container reports.
         */
        public void setTaskOrder(TaskOrderBean taskOrder) {
            this.taskOrder = taskOrder;
        }

        public PlanOrderBean getPlanOrder() {
            return planOrder;
        }

        /**
         * Fields are plain, non-volatile and unsynchronized. If one thread calls a setter such as
         * this one while another reads through the getter, the Java memory model gives no
         * guarantee that the reader sees the new value without outside synchronization. This
         * applies to every accessor in these classes.
         */
        public void setPlanOrder(PlanOrderBean planOrder) {
            this.planOrder = planOrder;
        }

        public BomBean getBom() {
            return bom;
        }

        public void setBom(BomBean bom) {
            this.bom = bom;
        }

        /**
         * Returns the incomingCheck group. Six other groups have the same three accessors but no
         * shared interface, so a helper that reads add, edit and delete must be overloaded or
         * repeated for each type.
         */
        public IncomingCheckBean getIncomingCheck() {
            return incomingCheck;
        }

        public void setIncomingCheck(IncomingCheckBean incomingCheck) {
            this.incomingCheck = incomingCheck;
        }

        public MaterialReceiveBean getMaterialReceive() {
            return materialReceive;
        }

        public void setMaterialReceive(MaterialReceiveBean materialReceive) {
            this.materialReceive = materialReceive;
        }

        /**
         * Returns the norroTo group as assigned, or null. No accessor in the container builds a
         * default group on demand, so null checks stay with the caller.
         */
        public NorroToBean getNorroTo() {
            return norroTo;
        }

        public void setNorroTo(NorroToBean norroTo) {
            this.norroTo = norroTo;
        }

        public MaterialBindingBean getMaterialBinding() {
            return materialBinding;
        }

        public void setMaterialBinding(MaterialBindingBean materialBinding) {
            this.materialBinding = materialBinding;
        }

        public QualityCheckBean getQualityCheck() {
            return qualityCheck;
        }

        public void setQualityCheck(QualityCheckBean qualityCheck) {
            this.qualityCheck = qualityCheck;
        }

        public UnqualifiedBean getUnqualified() {
            return unqualified;
        }

        public void setUnqualified(UnqualifiedBean unqualified) {
            this.unqualified = unqualified;
        }

        /**
         * Returns the deviceManageOther group, or null until it is assigned. Both device-manage
         * groups behave this way, so calling getResume() on either needs a null check on the group
         * first.
         */
        public DeviceManageOtherBean getDeviceManageOther() {
            return deviceManageOther;
        }

        public void setDeviceManageOther(DeviceManageOtherBean deviceManageOther) {
            this.deviceManageOther = deviceManageOther;
        }

        public DeviceManageMonitorBean getDeviceManageMonitor() {
            return deviceManageMonitor;
        }

        public void setDeviceManageMonitor(DeviceManageMonitorBean deviceManageMonitor) {
            this.deviceManageMonitor = deviceManageMonitor;
        }

        public MainStationManageBean getMainStationManage() {
            return mainStationManage;
        }

        public void setMainStationManage(MainStationManageBean mainStationManage) {
            this.mainStationManage = mainStationManage;
        }

        public DeviceManageGroupBean getDeviceManageGroup() {
            return deviceManageGroup;
        }

        public void setDeviceManageGroup(DeviceManageGroupBean deviceManageGroup) {
            this.deviceManageGroup = deviceManageGroup;
        }

        public EnergyManageBean getEnergyManage() {
            return energyManage;
        }

        /**
         * Replaces the energyManage group reference. Passing a group that is already stored in
         * another container makes both containers share it, so a later setAdd on that group shows
         * through both.
         */
        public void setEnergyManage(EnergyManageBean energyManage) {
            this.energyManage = energyManage;
        }

        public ProductManageBean getProductManage() {
            return productManage;
        }

        public void setProductManage(ProductManageBean productManage) {
            this.productManage = productManage;
        }

        public MoldManageBean getMoldManage() {
            return moldManage;
        }

        public void setMoldManage(MoldManageBean moldManage) {
            this.moldManage = moldManage;
        }

        public DeviceFixBean getDeviceFix() {
            return deviceFix;
        }

        public void setDeviceFix(DeviceFixBean deviceFix) {
            this.deviceFix = deviceFix;
        }

        /**
         * Returns the same MoldFixBean instance on every call until setMoldFix replaces it. A
         * reference kept from an earlier call can therefore go stale after a later set.
         */
        public MoldFixBean getMoldFix() {
            return moldFix;
        }

        public void setMoldFix(MoldFixBean moldFix) {
            this.moldFix = moldFix;
        }

        /**
         * Return type is TrialMold, not a ...Bean class; a caller declaring a local for this value
         * must use that exact type name.
         */
        public TrialMold getTrialMold() {
            return trialMold;
        }

        /**
         * Assigning null here clears only the trial-mold group; the other 31 group references in
         * this container are untouched.
         */
        public void setTrialMold(TrialMold trialMold) {
            this.trialMold = trialMold;
        }

        public DeviceProtectBean getDeviceProtect() {
            return deviceProtect;
        }

        public void setDeviceProtect(DeviceProtectBean deviceProtect) {
            this.deviceProtect = deviceProtect;
        }

        public MoldProtectBean getMoldProtect() {
            return moldProtect;
        }

        public void setMoldProtect(MoldProtectBean moldProtect) {
            this.moldProtect = moldProtect;
        }

        public PointCheckDeviceBean getPointCheckDevice() {
            return pointCheckDevice;
        }

        public void setPointCheckDevice(PointCheckDeviceBean pointCheckDevice) {
            this.pointCheckDevice = pointCheckDevice;
        }

        /**
         * Returns the pointCheckMold group. Its class has the same four accessors as the
         * pointCheckDevice group but is a different type, so the two getters' results share no
         * common declared type except Object.
         */
        public PointCheckMoldBean getPointCheckMold() {
            return pointCheckMold;
        }

        public void setPointCheckMold(PointCheckMoldBean pointCheckMold) {
            this.pointCheckMold = pointCheckMold;
        }

        /**
         * Worked read of a field other than add: getReportWork().getAddNoRecord() returns the
         * addNoRecord string. That string is stored apart from add, so the two can hold different
         * values, for example one set and the other null.
         */
        public ReportWorkBean getReportWork() {
            return reportWork;
        }

        public void setReportWork(ReportWorkBean reportWork) {
            this.reportWork = reportWork;
        }

        public OrganizationBean getOrganization() {
            return organization;
        }

        public void setOrganization(OrganizationBean organization) {
            this.organization = organization;
        }

        /**
         * Returns the group whose accessors are getStartStop, getEndStop and getHandStop. It has
         * none of the add, edit or delete methods that many other groups carry.
         */
        public StopBean getStop() {
            return stop;
        }

        public void setStop(StopBean stop) {
            this.stop = stop;
        }

        public WorkArtParamsBean getWorkArtParams() {
            return workArtParams;
        }

        public void setWorkArtParams(WorkArtParamsBean workArtParams) {
            this.workArtParams = workArtParams;
        }

        public WorkArtFileBean getWorkArtFile() {
            return workArtFile;
        }

        public void setWorkArtFile(WorkArtFileBean workArtFile) {
            this.workArtFile = workArtFile;
        }

        public QualityBean getQuality() {
            return quality;
        }

        public void setQuality(QualityBean quality) {
            this.quality = quality;
        }

        /**
         * Returns the CallBean group. Its four flags are read through getStartCall, getConfirm,
         * getStartHandle and getEndHandle, and each returns null until set.
         */
        public CallBean getCall() {
            return call;
        }

        public void setCall(CallBean call) {
            this.call = call;
        }

        /**
         * Returns the MonitorAlarmBean group. Its accessors carry the Rule suffix, so getAddRule,
         * not getAdd, reads its first flag.
         */
        public MonitorAlarmBean getMonitorAlarm() {
            return monitorAlarm;
        }

        public void setMonitorAlarm(MonitorAlarmBean monitorAlarm) {
            this.monitorAlarm = monitorAlarm;
        }

        public ProgramCloudPanBean getProgramCloudPan() {
            return programCloudPan;
        }

        /**
         * Last setter in the container. Like the others it performs a single assignment, so the
         * order in which groups are set never matters, and setting one group twice keeps only the
         * second value.
         */
        public void setProgramCloudPan(ProgramCloudPanBean programCloudPan) {
            this.programCloudPan = programCloudPan;
        }

        /**
         * One of the two 12-field groups, the other being TrialMold; its fields match the sample's
         * taskOrder keys one for one. Each getter returns whatever string was last assigned, with
         * no trimming, parsing or comparison. For example, after only setAdd("x"), getAdd returns
         * "x" and the other 11 getters return null.
         */
        public static class TaskOrderBean {
            /**
             * add :
             * edit :
             * delete :
             * hangup :
             * cut :
             * end :
             * swap :
             * check :
             * forward :
             * transferMaterial :
             * seeWorkArt :
             * see :
             */

            private String add;
            private String edit;
            /**
             * A field named delete is legal Java, since delete is not a reserved word. The same
             * field name recurs in many groups below, each in its own class.
             */
            private String delete;
            /**
             * Spelled with a lower-case u, so the bean property is hangup, as in TrialMold.
             * DeviceFixBean and MoldFixBean spell it hangUp to match their own sample keys, so
             * lookups by name have to use each group's spelling.
             */
            private String hangup;
            private String cut;
            private String end;
            private String swap;
            private String check;
            private String forward;
            private String transferMaterial;
            private String seeWorkArt;
            /**
             * see and seeWorkArt are separate fields. Setting one leaves the other null, and
             * nothing here derives one from the other.
             */
            private String see;

            /**
             * Returns the stored string unchanged. If add was never assigned, the result is null
             * rather than an empty string. A caller comparing it with equals must therefore call
             * equals on the other operand, or check for null first, to avoid a
             * NullPointerException.
             */
            public String getAdd() {
                return add;
            }

            /**
             * Accepts any string, including null, and overwrites the previous value. Java strings
             * are immutable, so holding the caller's reference cannot let later edits leak in,
             * unlike the group setters in the container.
             */
            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getHangup() {
                return hangup;
            }

            public void setHangup(String hangup) {
                this.hangup = hangup;
            }

            public String getCut() {
                return cut;
            }

            public void setCut(String cut) {
                this.cut = cut;
            }

            public String getEnd() {
                return end;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getSwap() {
                return swap;
            }

            public void setSwap(String swap) {
                this.swap = swap;
            }

            /**
             * This check belongs to the task-order group only. The check fields of
             * QualityCheckBean, DeviceFixBean, MoldFixBean, TrialMold, PointCheckDeviceBean,
             * PointCheckMoldBean and ReportWorkBean are separate.
             */
            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getForward() {
                return forward;
            }

            public void setForward(String forward) {
                this.forward = forward;
            }

            public String getTransferMaterial() {
                return transferMaterial;
            }

            public void setTransferMaterial(String transferMaterial) {
                this.transferMaterial = transferMaterial;
            }

            public String getSeeWorkArt() {
                return seeWorkArt;
            }

            public void setSeeWorkArt(String seeWorkArt) {
                this.seeWorkArt = seeWorkArt;
            }

            public String getSee() {
                return see;
            }

            public void setSee(String see) {
                this.see = see;
            }
        }

        /**
         * Four-field group for the planOrder key. Its assign flag name also appears in
         * DeviceFixBean and MoldFixBean, but the classes are unrelated, so an assign value set
         * here is never seen through those groups.
         */
        public static class PlanOrderBean {
            /**
             * add :
             * edit :
             * delete :
             * assign :
             */

            private String add;
            private String edit;
            private String delete;
            private String assign;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getAssign() {
                return assign;
            }

            public void setAssign(String assign) {
                this.assign = assign;
            }
        }

        /**
         * Three-field group whose third key is unbind rather than the delete found in groups such
         * as IncomingCheckBean. Code that expects a getDelete accessor on every three-key group
         * must treat this class on its own.
         */
        public static class BomBean {
            /**
             * add :
             * edit :
             * unbind :
             */

            private String add;
            private String edit;
            /**
             * unbind is the only field of that name in the whole model. getUnbind returns null
             * until it is set.
             */
            private String unbind;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getUnbind() {
                return unbind;
            }

            public void setUnbind(String unbind) {
                this.unbind = unbind;
            }
        }

        /**
         * Plain add/edit/delete group. Six other classes carry exactly the same three fields:
         * MaterialBindingBean, MainStationManageBean, DeviceManageGroupBean, EnergyManageBean,
         * WorkArtFileBean and QualityBean. Each is still its own type, so a change to one of these
         * classes does not carry over to the others.
         */
        public static class IncomingCheckBean {
            /**
             * add :
             * edit :
             * delete :
             */

            private String add;
            private String edit;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Six-field group. Besides add and edit it holds four flags, prepare, confirmUse,
         * startPrepare and review, each an independent string; no order or dependency between them
         * is enforced.
         */
        public static class MaterialReceiveBean {
            /**
             * add :
             * edit :
             * prepare :
             * confirmUse :
             * startPrepare :
             * review :
             */

            private String add;
            private String edit;
            private String prepare;
            private String confirmUse;
            /**
             * startPrepare and prepare are separate fields. Assigning one has no effect on the
             * other, and neither getter falls back to the other when null.
             */
            private String startPrepare;
            private String review;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getPrepare() {
                return prepare;
            }

            public void setPrepare(String prepare) {
                this.prepare = prepare;
            }

            /**
             * Returns confirmUse, a field distinct from the plain confirm flags of UnqualifiedBean
             * and CallBean; only this exact getter name reaches it.
             */
            public String getConfirmUse() {
                return confirmUse;
            }

            public void setConfirmUse(String confirmUse) {
                this.confirmUse = confirmUse;
            }

            public String getStartPrepare() {
                return startPrepare;
            }

            public void setStartPrepare(String startPrepare) {
                this.startPrepare = startPrepare;
            }

            public String getReview() {
                return review;
            }

            public void setReview(String review) {
                this.review = review;
            }
        }

        /**
         * Five-field group for the norroTo key. Its review and fillResult are unrelated to the
         * review in MaterialReceiveBean and the fillResult in UnqualifiedBean; each class keeps
         * its own field of that name.
         */
        public static class NorroToBean {
            /**
             * add :
             * edit :
             * warehousing :
             * review :
             * fillResult :
             */

            private String add;
            private String edit;
            private String warehousing;
            private String review;
            private String fillResult;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            /**
             * warehousing exists only in this group. Its getter returns the stored string or null,
             * with no conversion.
             */
            public String getWarehousing() {
                return warehousing;
            }

            public void setWarehousing(String warehousing) {
                this.warehousing = warehousing;
            }

            public String getReview() {
                return review;
            }

            public void setReview(String review) {
                this.review = review;
            }

            public String getFillResult() {
                return fillResult;
            }

            public void setFillResult(String fillResult) {
                this.fillResult = fillResult;
            }
        }

        /**
         * Same add/edit/delete shape as IncomingCheckBean, kept as a separate class for the
         * materialBinding key. A value stored here is reachable only through getMaterialBinding.
         */
        public static class MaterialBindingBean {
            /**
             * add :
             * edit :
             * delete :
             */

            private String add;
            private String edit;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Four-field group with no edit or delete; its keys are add, check, waste and again. Each
         * is a plain string, read and written only through its own accessors.
         */
        public static class QualityCheckBean {
            /**
             * add :
             * check :
             * waste :
             * again :
             */

            private String add;
            private String check;
            private String waste;
            private String again;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getWaste() {
                return waste;
            }

            public void setWaste(String waste) {
                this.waste = waste;
            }

            /**
             * Returns the again string as assigned. QualityCheckBean applies no rule linking it to
             * check or waste.
             */
            public String getAgain() {
                return again;
            }

            public void setAgain(String again) {
                this.again = again;
            }
        }

        /**
         * Six-field group whose edit field is declared last, after confirm, following the sample's
         * key order. Accessor order mirrors the fields, and neither order affects behaviour.
         */
        public static class UnqualifiedBean {
            /**
             * add :
             * startReview :
             * fillResult :
             * fillMeasure :
             * confirm :
             * edit :
             */

            private String add;
            private String startReview;
            private String fillResult;
            private String fillMeasure;
            private String confirm;
            private String edit;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getStartReview() {
                return startReview;
            }

            public void setStartReview(String startReview) {
                this.startReview = startReview;
            }

            public String getFillResult() {
                return fillResult;
            }

            public void setFillResult(String fillResult) {
                this.fillResult = fillResult;
            }

            public String getFillMeasure() {
                return fillMeasure;
            }

            public void setFillMeasure(String fillMeasure) {
                this.fillMeasure = fillMeasure;
            }

            public String getConfirm() {
                return confirm;
            }

            public void setConfirm(String confirm) {
                this.confirm = confirm;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }
        }

        /**
         * Four-field group: add, edit, delete and resume. Unlike DeviceManageMonitorBean it has
         * add but no read, so the two device groups are not interchangeable even where their keys
         * overlap.
         */
        public static class DeviceManageOtherBean {
            /**
             * add :
             * edit :
             * delete :
             * resume :
             */

            private String add;
            private String edit;
            private String delete;
            private String resume;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getResume() {
                return resume;
            }

            public void setResume(String resume) {
                this.resume = resume;
            }
        }

        /**
         * Four-field group: edit, resume, delete and read, with no add field, so there is no
         * getAdd here. Its first declared field is edit, matching the sample's first key for this
         * group.
         */
        public static class DeviceManageMonitorBean {
            /**
             * edit :
             * resume :
             * delete :
             * read :
             */

            private String edit;
            private String resume;
            private String delete;
            private String read;

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getResume() {
                return resume;
            }

            public void setResume(String resume) {
                this.resume = resume;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getRead() {
                return read;
            }

            public void setRead(String read) {
                this.read = read;
            }
        }

        /**
         * Add/edit/delete group for the mainStationManage key. It has the same structure as
         * DeviceManageGroupBean and EnergyManageBean but is stored in its own field, so each group
         * must be set separately.
         */
        public static class MainStationManageBean {
            /**
             * add :
             * edit :
             * delete :
             */

            private String add;
            private String edit;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Add/edit/delete group for the deviceManageGroup key. Its three getters return the stored
         * strings or null, with no fallback to the device groups above.
         */
        public static class DeviceManageGroupBean {
            /**
             * add :
             * edit :
             * delete :
             */

            private String add;
            private String edit;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Add/edit/delete group for the energyManage key, declared after the device groups in the
         * order the sample lists them.
         */
        public static class EnergyManageBean {
            /**
             * add :
             * edit :
             * delete :
             */

            private String add;
            private String edit;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Four-field group that adds read to the add/edit/delete set. No other group has exactly
         * these keys: DeviceManageMonitorBean lacks add, and MoldManageBean adds resume.
         */
        public static class ProductManageBean {
            /**
             * add :
             * edit :
             * delete :
             * read :
             */

            private String add;
            private String edit;
            private String delete;
            private String read;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getRead() {
                return read;
            }

            public void setRead(String read) {
                this.read = read;
            }
        }

        /**
         * Five-field group: ProductManageBean's four keys plus resume, declared between edit and
         * delete to follow the sample. resume also appears in both device-manage groups, each time
         * as an unrelated field.
         */
        public static class MoldManageBean {
            /**
             * add :
             * edit :
             * resume :
             * delete :
             * read :
             */

            private String add;
            private String edit;
            private String resume;
            private String delete;
            /**
             * The read fields here, in ProductManageBean and in DeviceManageMonitorBean are three
             * independent fields.
             */
            private String read;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getResume() {
                return resume;
            }

            public void setResume(String resume) {
                this.resume = resume;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getRead() {
                return read;
            }

            public void setRead(String read) {
                this.read = read;
            }
        }

        /**
         * 15-field group for the deviceFix key. Each field is a String with a getter and a setter,
         * and no field refers to another, so no sequence among apply, assign, accept, finishFix
         * and the rest is encoded or checked here. For example, after setApply("a") and
         * setFinishFix("b"), the other 13 getters still return null.
         */
        public static class DeviceFixBean {
            /**
             * apply :
             * edit :
             * check :
             * delete :
             * confirmOk :
             * confirmBack :
             * assign :
             * preAssignBack :
             * accept :
             * hangUp :
             * cancelFix :
             * ingBack :
             * refuse :
             * submitFixRecords :
             * finishFix :
             */

            private String apply;
            private String edit;
            private String check;
            private String delete;
            private String confirmOk;
            private String confirmBack;
            private String assign;
            private String preAssignBack;
            private String accept;
            /**
             * Capital U gives the getter getHangUp and the property hangUp, so a lookup by the
             * name hangup does not reach this field.
             */
            private String hangUp;
            private String cancelFix;
            private String ingBack;
            private String refuse;
            private String submitFixRecords;
            private String finishFix;

            public String getApply() {
                return apply;
            }

            public void setApply(String apply) {
                this.apply = apply;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            /**
             * confirmOk and confirmBack are two separate fields. Nothing stops both from being set
             * at once, since each setter touches only its own field.
             */
            public String getConfirmOk() {
                return confirmOk;
            }

            public void setConfirmOk(String confirmOk) {
                this.confirmOk = confirmOk;
            }

            public String getConfirmBack() {
                return confirmBack;
            }

            public void setConfirmBack(String confirmBack) {
                this.confirmBack = confirmBack;
            }

            /**
             * Returns the deviceFix group's assign. preAssignBack is a separate field, so reading
             * assign says nothing about preAssignBack.
             */
            public String getAssign() {
                return assign;
            }

            public void setAssign(String assign) {
                this.assign = assign;
            }

            public String getPreAssignBack() {
                return preAssignBack;
            }

            public void setPreAssignBack(String preAssignBack) {
                this.preAssignBack = preAssignBack;
            }

            public String getAccept() {
                return accept;
            }

            public void setAccept(String accept) {
                this.accept = accept;
            }

            /**
             * Returns the hangUp string as stored. This class has no getHangup method, so code
             * written against TaskOrderBean's getHangup does not compile against this group.
             */
            public String getHangUp() {
                return hangUp;
            }

            public void setHangUp(String hangUp) {
                this.hangUp = hangUp;
            }

            public String getCancelFix() {
                return cancelFix;
            }

            public void setCancelFix(String cancelFix) {
                this.cancelFix = cancelFix;
            }

            public String getIngBack() {
                return ingBack;
            }

            public void setIngBack(String ingBack) {
                this.ingBack = ingBack;
            }

            public String getRefuse() {
                return refuse;
            }

            public void setRefuse(String refuse) {
                this.refuse = refuse;
            }

            public String getSubmitFixRecords() {
                return submitFixRecords;
            }

            public void setSubmitFixRecords(String submitFixRecords) {
                this.submitFixRecords = submitFixRecords;
            }

            public String getFinishFix() {
                return finishFix;
            }

            public void setFinishFix(String finishFix) {
                this.finishFix = finishFix;
            }
        }

        /**
         * Largest group, with 23 string fields: the 15 keys of DeviceFixBean in the same order,
         * then eight more trial-related keys such as needMoldTrial and cancelTrial. It repeats
         * DeviceFixBean rather than extending it, so adding a key to one class leaves the other
         * unchanged. A MoldFixBean filled only with DeviceFixBean's 15 keys leaves the eight extra
         * fields null.
         */
        public static class MoldFixBean {
            /**
             * apply :
             * edit :
             * check :
             * delete :
             * confirmOk :
             * confirmBack :
             * assign :
             * preAssignBack :
             * accept :
             * hangUp :
             * cancelFix :
             * ingBack :
             * refuse :
             * submitFixRecords :
             * finishFix :
             * needMoldTrial :
             * needTestMold :
             * waitNoNeedToTrialDie :
             * startOrEndTrial :
             * submitFinalResult :
             * editTestMold :
             * closeTrial :
             * cancelTrial :
             */

            private String apply;
            private String edit;
            private String check;
            private String delete;
            private String confirmOk;
            private String confirmBack;
            private String assign;
            private String preAssignBack;
            private String accept;
            private String hangUp;
            private String cancelFix;
            private String ingBack;
            private String refuse;
            private String submitFixRecords;
            private String finishFix;
            /**
             * First of the eight fields not found in DeviceFixBean. needMoldTrial and needTestMold
             * are separate strings, each read through its own getter.
             */
            private String needMoldTrial;
            private String needTestMold;
            private String waitNoNeedToTrialDie;
            private String startOrEndTrial;
            private String submitFinalResult;
            private String editTestMold;
            private String closeTrial;
            /**
             * cancelTrial is separate from this class's cancelFix and from TrialMold's
             * cancelTrialMold; each is reached only by its own getter.
             */
            private String cancelTrial;

            public String getApply() {
                return apply;
            }

            /**
             * Overwrites apply only. With 23 independent fields, each setter changes exactly one
             * of them and leaves the other 22 as they were.
             */
            public void setApply(String apply) {
                this.apply = apply;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getConfirmOk() {
                return confirmOk;
            }

            public void setConfirmOk(String confirmOk) {
                this.confirmOk = confirmOk;
            }

            public String getConfirmBack() {
                return confirmBack;
            }

            public void setConfirmBack(String confirmBack) {
                this.confirmBack = confirmBack;
            }

            public String getAssign() {
                return assign;
            }

            public void setAssign(String assign) {
                this.assign = assign;
            }

            public String getPreAssignBack() {
                return preAssignBack;
            }

            public void setPreAssignBack(String preAssignBack) {
                this.preAssignBack = preAssignBack;
            }

            public String getAccept() {
                return accept;
            }

            public void setAccept(String accept) {
                this.accept = accept;
            }

            public String getHangUp() {
                return hangUp;
            }

            public void setHangUp(String hangUp) {
                this.hangUp = hangUp;
            }

            public String getCancelFix() {
                return cancelFix;
            }

            public void setCancelFix(String cancelFix) {
                this.cancelFix = cancelFix;
            }

            public String getIngBack() {
                return ingBack;
            }

            public void setIngBack(String ingBack) {
                this.ingBack = ingBack;
            }

            public String getRefuse() {
                return refuse;
            }

            public void setRefuse(String refuse) {
                this.refuse = refuse;
            }

            public String getSubmitFixRecords() {
                return submitFixRecords;
            }

            public void setSubmitFixRecords(String submitFixRecords) {
                this.submitFixRecords = submitFixRecords;
            }

            public String getFinishFix() {
                return finishFix;
            }

            public void setFinishFix(String finishFix) {
                this.finishFix = finishFix;
            }

            public String getNeedMoldTrial() {
                return needMoldTrial;
            }

            public void setNeedMoldTrial(String needMoldTrial) {
                this.needMoldTrial = needMoldTrial;
            }

            public String getNeedTestMold() {
                return needTestMold;
            }

            public void setNeedTestMold(String needTestMold) {
                this.needTestMold = needTestMold;
            }

            /**
             * Name used as it stands: removing get and lowering the next letter gives
             * waitNoNeedToTrialDie, the sample key, so the property, the field and the key stay
             * aligned.
             */
            public String getWaitNoNeedToTrialDie() {
                return waitNoNeedToTrialDie;
            }

            public void setWaitNoNeedToTrialDie(String waitNoNeedToTrialDie) {
                this.waitNoNeedToTrialDie = waitNoNeedToTrialDie;
            }

            public String getStartOrEndTrial() {
                return startOrEndTrial;
            }

            public void setStartOrEndTrial(String startOrEndTrial) {
                this.startOrEndTrial = startOrEndTrial;
            }

            public String getSubmitFinalResult() {
                return submitFinalResult;
            }

            public void setSubmitFinalResult(String submitFinalResult) {
                this.submitFinalResult = submitFinalResult;
            }

            public String getEditTestMold() {
                return editTestMold;
            }

            public void setEditTestMold(String editTestMold) {
                this.editTestMold = editTestMold;
            }

            public String getCloseTrial() {
                return closeTrial;
            }

            public void setCloseTrial(String closeTrial) {
                this.closeTrial = closeTrial;
            }

            public String getCancelTrial() {
                return cancelTrial;
            }

            public void setCancelTrial(String cancelTrial) {
                this.cancelTrial = cancelTrial;
            }
        }

        /**
         * 12-field group for the trialMold key. Unlike the other group classes its name has no
         * Bean suffix, but it is used the same way. Besides add, edit, delete and check, it
         * carries trial and update flags, all plain strings.
         */
        public static class TrialMold {
            /**
             * add :
             * edit :
             * delete :
             * check :
             * startTrialMold :
             * endTrialMold :
             * editConclusion :
             * cancelTrialMold :
             * hangup :
             * update :
             * waitUpdate :
             * withdraw :
             */

            private String add;
            private String edit;
            private String delete;
            private String check;
            private String startTrialMold;
            private String endTrialMold;
            private String editConclusion;
            private String cancelTrialMold;
            /**
             * hangup in lower case matches this group's sample key and TaskOrderBean's spelling,
             * not MoldFixBean's hangUp.
             */
            private String hangup;
            private String update;
            private String waitUpdate;
            /**
             * withdraw, update and waitUpdate appear in no other group; like the other fields
             * here, they start null.
             */
            private String withdraw;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            /**
             * startTrialMold and endTrialMold are independent strings. The class keeps no state
             * about whether a trial was started, so both getters can return values at once.
             */
            public String getStartTrialMold() {
                return startTrialMold;
            }

            public void setStartTrialMold(String startTrialMold) {
                this.startTrialMold = startTrialMold;
            }

            public String getEndTrialMold() {
                return endTrialMold;
            }

            public void setEndTrialMold(String endTrialMold) {
                this.endTrialMold = endTrialMold;
            }

            public String getEditConclusion() {
                return editConclusion;
            }

            public void setEditConclusion(String editConclusion) {
                this.editConclusion = editConclusion;
            }

            public String getCancelTrialMold() {
                return cancelTrialMold;
            }

            public void setCancelTrialMold(String cancelTrialMold) {
                this.cancelTrialMold = cancelTrialMold;
            }

            public String getHangup() {
                return hangup;
            }

            public void setHangup(String hangup) {
                this.hangup = hangup;
            }

            public String getUpdate() {
                return update;
            }

            public void setUpdate(String update) {
                this.update = update;
            }

            public String getWaitUpdate() {
                return waitUpdate;
            }

            public void setWaitUpdate(String waitUpdate) {
                this.waitUpdate = waitUpdate;
            }

            public String getWithdraw() {
                return withdraw;
            }

            public void setWithdraw(String withdraw) {
                this.withdraw = withdraw;
            }
        }

        /**
         * Four-field group: add, audit, waste and delete. MoldProtectBean holds the same keys in a
         * different declaration order, and that order has no effect on any getter or setter.
         */
        public static class DeviceProtectBean {
            /**
             * add :
             * audit :
             * waste :
             * delete :
             */

            private String add;
            private String audit;
            private String waste;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getAudit() {
                return audit;
            }

            public void setAudit(String audit) {
                this.audit = audit;
            }

            public String getWaste() {
                return waste;
            }

            public void setWaste(String waste) {
                this.waste = waste;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Same four keys as DeviceProtectBean, declared starting with audit and ending with add to
         * follow the sample's order for moldProtect. The two classes stay unrelated types.
         */
        public static class MoldProtectBean {
            /**
             * audit :
             * waste :
             * delete :
             * add :
             */

            private String audit;
            private String waste;
            private String delete;
            private String add;

            public String getAudit() {
                return audit;
            }

            public void setAudit(String audit) {
                this.audit = audit;
            }

            public String getWaste() {
                return waste;
            }

            public void setWaste(String waste) {
                this.waste = waste;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }
        }

        /**
         * Four-field group declared as check, add, waste, delete, the same names and order as
         * PointCheckMoldBean. A value set on one never appears through the other.
         */
        public static class PointCheckDeviceBean {
            /**
             * check :
             * add :
             * waste :
             * delete :
             */

            private String check;
            private String add;
            private String waste;
            private String delete;

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getWaste() {
                return waste;
            }

            public void setWaste(String waste) {
                this.waste = waste;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Mirror of PointCheckDeviceBean for the pointCheckMold key. Neither class extends the
         * other, so a field added to one must also be added to the other for them to stay alike.
         */
        public static class PointCheckMoldBean {
            /**
             * check :
             * add :
             * waste :
             * delete :
             */

            private String check;
            private String add;
            private String waste;
            private String delete;

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getWaste() {
                return waste;
            }

            public void setWaste(String waste) {
                this.waste = waste;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Six-field group with add, check, edit and delete, plus addNoRecord and history.
         * addNoRecord is separate from add, and setting one leaves the other as it was.
         */
        public static class ReportWorkBean {
            /**
             * add :
             * check :
             * edit :
             * delete :
             * addNoRecord :
             * history :
             */

            private String add;
            private String check;
            private String edit;
            private String delete;
            private String addNoRecord;
            /**
             * history exists only in this group. getHistory returns whatever string was assigned,
             * or null.
             */
            private String history;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getCheck() {
                return check;
            }

            public void setCheck(String check) {
                this.check = check;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            public String getAddNoRecord() {
                return addNoRecord;
            }

            public void setAddNoRecord(String addNoRecord) {
                this.addNoRecord = addNoRecord;
            }

            public String getHistory() {
                return history;
            }

            public void setHistory(String history) {
                this.history = history;
            }
        }

        /**
         * Nine-field group with no add, edit or delete. Its keys include addDepartment, addRole
         * and deletePerson, plus batchMove and switchPermission. batchMove also appears in
         * WorkArtParamsBean as an unrelated field.
         */
        public static class OrganizationBean {
            /**
             * batchMove :
             * addDepartment :
             * addRole :
             * deleteRole :
             * changeRole :
             * addPerson :
             * deletePerson :
             * editPerson :
             * switchPermission :
             */

            private String batchMove;
            private String addDepartment;
            private String addRole;
            /**
             * deleteRole and deletePerson are separate fields, and neither is tied to the delete
             * fields of other groups.
             */
            private String deleteRole;
            private String changeRole;
            private String addPerson;
            private String deletePerson;
            private String editPerson;
            /**
             * Last organization flag. Like the rest it is a String, so this class does not read it
             * as a boolean or as an on/off state.
             */
            private String switchPermission;

            public String getBatchMove() {
                return batchMove;
            }

            public void setBatchMove(String batchMove) {
                this.batchMove = batchMove;
            }

            public String getAddDepartment() {
                return addDepartment;
            }

            public void setAddDepartment(String addDepartment) {
                this.addDepartment = addDepartment;
            }

            public String getAddRole() {
                return addRole;
            }

            public void setAddRole(String addRole) {
                this.addRole = addRole;
            }

            public String getDeleteRole() {
                return deleteRole;
            }

            public void setDeleteRole(String deleteRole) {
                this.deleteRole = deleteRole;
            }

            public String getChangeRole() {
                return changeRole;
            }

            public void setChangeRole(String changeRole) {
                this.changeRole = changeRole;
            }

            public String getAddPerson() {
                return addPerson;
            }

            public void setAddPerson(String addPerson) {
                this.addPerson = addPerson;
            }

            public String getDeletePerson() {
                return deletePerson;
            }

            public void setDeletePerson(String deletePerson) {
                this.deletePerson = deletePerson;
            }

            public String getEditPerson() {
                return editPerson;
            }

            public void setEditPerson(String editPerson) {
                this.editPerson = editPerson;
            }

            public String getSwitchPermission() {
                return switchPermission;
            }

            public void setSwitchPermission(String switchPermission) {
                this.switchPermission = switchPermission;
            }
        }

        /**
         * Three-field group whose keys, startStop, endStop and handStop, share no name with any
         * other group.
         */
        public static class StopBean {
            /**
             * startStop :
             * endStop :
             * handStop :
             */

            private String startStop;
            private String endStop;
            private String handStop;

            public String getStartStop() {
                return startStop;
            }

            /**
             * Sets startStop alone. endStop and handStop keep their previous values, which are
             * null on a fresh StopBean.
             */
            public void setStartStop(String startStop) {
                this.startStop = startStop;
            }

            public String getEndStop() {
                return endStop;
            }

            public void setEndStop(String endStop) {
                this.endStop = endStop;
            }

            public String getHandStop() {
                return handStop;
            }

            public void setHandStop(String handStop) {
                this.handStop = handStop;
            }
        }

        /**
         * Six-field group that extends add/edit/delete with batchMove, addDir and rename. addDir
         * and rename appear in no other group.
         */
        public static class WorkArtParamsBean {
            /**
             * add :
             * edit :
             * delete :
             * batchMove :
             * addDir :
             * rename :
             */

            private String add;
            private String edit;
            private String delete;
            private String batchMove;
            private String addDir;
            private String rename;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }

            /**
             * Returns this group's batchMove, which is unrelated to OrganizationBean's batchMove
             * even though the getter names match.
             */
            public String getBatchMove() {
                return batchMove;
            }

            public void setBatchMove(String batchMove) {
                this.batchMove = batchMove;
            }

            public String getAddDir() {
                return addDir;
            }

            public void setAddDir(String addDir) {
                this.addDir = addDir;
            }

            public String getRename() {
                return rename;
            }

            public void setRename(String rename) {
                this.rename = rename;
            }
        }

        /**
         * Add/edit/delete group for workArtFile, separate from WorkArtParamsBean. The three names
         * it shares with that class are independent fields.
         */
        public static class WorkArtFileBean {
            /**
             * add :
             * edit :
             * delete :
             */

            private String add;
            private String edit;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Add/edit/delete group for the quality key. It is distinct from QualityCheckBean, which
         * has add, check, waste and again instead.
         */
        public static class QualityBean {
            /**
             * add :
             * edit :
             * delete :
             */

            private String add;
            private String edit;
            private String delete;

            public String getAdd() {
                return add;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public String getEdit() {
                return edit;
            }

            public void setEdit(String edit) {
                this.edit = edit;
            }

            public String getDelete() {
                return delete;
            }

            public void setDelete(String delete) {
                this.delete = delete;
            }
        }

        /**
         * Four-field group. Its confirm is unrelated to UnqualifiedBean's confirm. The pair
         * startHandle and endHandle are two independent strings, and nothing checks that one is
         * set before the other.
         */
        public static class CallBean {
            /**
             * startCall :
             * confirm :
             * startHandle :
             * endHandle :
             */

            private String startCall;
            private String confirm;
            private String startHandle;
            private String endHandle;

            public String getStartCall() {
                return startCall;
            }

            public void setStartCall(String startCall) {
                this.startCall = startCall;
            }

            public String getConfirm() {
                return confirm;
            }

            public void setConfirm(String confirm) {
                this.confirm = confirm;
            }

            public String getStartHandle() {
                return startHandle;
            }

            public void setStartHandle(String startHandle) {
                this.startHandle = startHandle;
            }

            public String getEndHandle() {
                return endHandle;
            }

            public void setEndHandle(String endHandle) {
                this.endHandle = endHandle;
            }
        }

        /**
         * Four-field group whose names all end in Rule: addRule, editRule, deleteRule and
         * switchRule. None of them appears in any other group.
         */
        public static class MonitorAlarmBean {
            /**
             * addRule :
             * editRule :
             * deleteRule :
             * switchRule :
             */

            private String addRule;
            private String editRule;
            private String deleteRule;
            /**
             * switchRule is one of two switch-named keys in the model, the other being
             * OrganizationBean's switchPermission; they are unrelated fields.
             */
            private String switchRule;

            /**
             * First MonitorAlarmBean accessor. The Rule suffix is part of the bean property name,
             * so the property is addRule, not add.
             */
            public String getAddRule() {
                return addRule;
            }

            public void setAddRule(String addRule) {
                this.addRule = addRule;
            }

            public String getEditRule() {
                return editRule;
            }

            public void setEditRule(String editRule) {
                this.editRule = editRule;
            }

            public String getDeleteRule() {
                return deleteRule;
            }

            public void setDeleteRule(String deleteRule) {
                this.deleteRule = deleteRule;
            }

            public String getSwitchRule() {
                return switchRule;
            }

            public void setSwitchRule(String switchRule) {
                this.switchRule = switchRule;
            }
        }

        /**
         * Smallest group, with one issue field. A ProgramCloudPanBean that is present but has
         * issue null differs from an absent group: getProgramCloudPan() returns the object in the
         * first case and null in the second, so checks must look at both levels.
         */
        public static class ProgramCloudPanBean {
            /**
             * issue :
             */

            private String issue;

            /**
             * Returns the only value this group holds, or null if it was never set.
             */
            public String getIssue() {
                return issue;
            }

            /**
             * Overwrites the single stored string without any check. Because this is the group's
             * only field, setIssue(null) leaves an object whose every getter returns null.
             */
            public void setIssue(String issue) {
                this.issue = issue;
            }
        }
    }
}
