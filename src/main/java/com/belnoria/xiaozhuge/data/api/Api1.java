package com.belnoria.xiaozhuge.data.api;

import com.belnoria.xiaozhuge.data.api.entity.AddReceiveReturnEntity;
import com.belnoria.xiaozhuge.data.api.entity.AttachFilePreviewEntity;
import com.belnoria.xiaozhuge.data.api.entity.CurrentProcessResult;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.entity.EnergyReportEntity;
import com.belnoria.xiaozhuge.data.api.entity.FindByQREntity;
import com.belnoria.xiaozhuge.data.api.entity.GetAutoAuditStatusEntity;
import com.belnoria.xiaozhuge.data.api.entity.GetEnterpriseReportAccessPathEntity;
import com.belnoria.xiaozhuge.data.api.entity.GetFuJiEntity;
import com.belnoria.xiaozhuge.data.api.entity.GetLabelInfoEntity;
import com.belnoria.xiaozhuge.data.api.entity.ListGroupsEntity;
import com.belnoria.xiaozhuge.data.api.entity.RenewInfoEntity;
import com.belnoria.xiaozhuge.data.api.entity.ReportAppSortEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanCodeGetTaskNoEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceDetailEntity;
import com.belnoria.xiaozhuge.data.api.entity.ScanMoldDetailEntity;
import com.belnoria.xiaozhuge.data.api.entity.ServerAddressNewEntity;
import com.belnoria.xiaozhuge.data.api.entity.TableAppSortEntity;
import com.belnoria.xiaozhuge.data.api.entity.UseRateReportFormData;
import com.belnoria.xiaozhuge.data.api.model.AddBomChildResult;
import com.belnoria.xiaozhuge.data.api.model.AddMachineAlertRuleResult;
import com.belnoria.xiaozhuge.data.api.model.AddSubSectionResult;
import com.belnoria.xiaozhuge.data.api.model.BatchEditTaskEntity;
import com.belnoria.xiaozhuge.data.api.model.CalculatePlanStartTimeResult;
import com.belnoria.xiaozhuge.data.api.model.CalculationTaskDateResult;
import com.belnoria.xiaozhuge.data.api.model.CheckBindWxEntity;
import com.belnoria.xiaozhuge.data.api.model.CurrentProcessCFYResult;
import com.belnoria.xiaozhuge.data.api.model.CurrentShiftResult;
import com.belnoria.xiaozhuge.data.api.model.CustomViewSettingsItemTitleEntity;
import com.belnoria.xiaozhuge.data.api.model.DeviceFlowResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceListOfMoldResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceListResult;
import com.belnoria.xiaozhuge.data.api.model.DeviceSimpleInfoResult;
import com.belnoria.xiaozhuge.data.api.model.ExitNotChoseTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetAddDevicePermissionResult;
import com.belnoria.xiaozhuge.data.api.model.GetAllDeviceNameCategoriesResult;
import com.belnoria.xiaozhuge.data.api.model.GetAllUploadCategoriesResult;
import com.belnoria.xiaozhuge.data.api.model.GetCallInfoToProcessEntity;
import com.belnoria.xiaozhuge.data.api.model.GetCommunityAddressResult;
import com.belnoria.xiaozhuge.data.api.model.GetCompletionRateRuleSettingsEntity;
import com.belnoria.xiaozhuge.data.api.model.GetExistFourGMainStationResult;
import com.belnoria.xiaozhuge.data.api.model.GetIsCanDeleteTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetIsHaveParamsOfTaskResult;
import com.belnoria.xiaozhuge.data.api.model.GetIsOnlyOneTaskOfPlanResult;
import com.belnoria.xiaozhuge.data.api.model.GetManualLinkEntity;
import com.belnoria.xiaozhuge.data.api.model.GetMoldStatusEntity;
import com.belnoria.xiaozhuge.data.api.model.GetOtherDeviceResumePermission;
import com.belnoria.xiaozhuge.data.api.model.GetPersonProcessFileResult;
import com.belnoria.xiaozhuge.data.api.model.GetReportProductionRecordsEntity;
import com.belnoria.xiaozhuge.data.api.model.GetSmartClassificationResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.model.GetTaskDetailInfoResult;
import com.belnoria.xiaozhuge.data.api.model.HXSSProcessEntity;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.data.api.model.HomePageMacSetGetResult;
import com.belnoria.xiaozhuge.data.api.model.HomePageMachineListResult;
import com.belnoria.xiaozhuge.data.api.model.InspectPersonsResult;
import com.belnoria.xiaozhuge.data.api.model.IsMacSpecialAttentionEntity;
import com.belnoria.xiaozhuge.data.api.model.ListCustomerEntity;
import com.belnoria.xiaozhuge.data.api.model.MacDisplayResult;
import com.belnoria.xiaozhuge.data.api.model.MainStationDetailEntity;
import com.belnoria.xiaozhuge.data.api.model.MaterialReceiveNoEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldListForDeviceResult;
import com.belnoria.xiaozhuge.data.api.model.MoldOfProductEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldRelProductListEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldStatusUpdateEntity;
import com.belnoria.xiaozhuge.data.api.model.NorroToNoEntity;
import com.belnoria.xiaozhuge.data.api.model.OrgSearchResult;
import com.belnoria.xiaozhuge.data.api.model.ProcessDataResult;
import com.belnoria.xiaozhuge.data.api.model.ProcessQtyEntity;
import com.belnoria.xiaozhuge.data.api.model.ProductColorResult;
import com.belnoria.xiaozhuge.data.api.model.ProductListOfMoldEntity;
import com.belnoria.xiaozhuge.data.api.model.PushMsgDetailResult;
import com.belnoria.xiaozhuge.data.api.model.PushMsgGroupResult;
import com.belnoria.xiaozhuge.data.api.model.PushMsgNotReadCountResult;
import com.belnoria.xiaozhuge.data.api.model.PushMsgUnderGroup;
import com.belnoria.xiaozhuge.data.api.model.QtyTaskListFirstChecksResult;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.data.api.model.ReportTotalDataResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SavePersonResult;
import com.belnoria.xiaozhuge.data.api.model.ScanBarcodeToQueryRepairOrderResult;
import com.belnoria.xiaozhuge.data.api.model.ServerBackupBoxDataFlowStatusResult;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckDetailResult;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckTaskQtyResult;
import com.belnoria.xiaozhuge.data.api.model.SubPlanListEntity;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.model.UserGroupEntity;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudFolderResult;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudResult;
import com.belnoria.xiaozhuge.data.api.model.WorkArtRecentUploadResult;
import com.belnoria.xiaozhuge.module.bom.model.BomChildrenEntity;
import com.belnoria.xiaozhuge.module.bom.model.BomEntity;
import com.belnoria.xiaozhuge.module.bom.model.BomProductEntity;
import com.belnoria.xiaozhuge.module.call.model.CallDetailEntity;
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;
import com.belnoria.xiaozhuge.module.call.model.CallQtyEntity;
import com.belnoria.xiaozhuge.module.call.model.CallRecordResult;
import com.belnoria.xiaozhuge.module.call.model.GetDeviceCallStatusEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.ConfirmFileStatusResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.CraftCategoryResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.CurrentProcessKqResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.DistributeProgressTraceResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.MoldParamFileDetailEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.MoldParamFileEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.UploadFileOfTaskResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileDetailResult;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileEntity;
import com.belnoria.xiaozhuge.module.cloudpan.model.WorkFileGroupResult;
import com.belnoria.xiaozhuge.module.energy.entity.AmmeterDetailEntity;
import com.belnoria.xiaozhuge.module.energy.entity.PowerDetailEntity;
import com.belnoria.xiaozhuge.module.energy.entity.PowerEntity;
import com.belnoria.xiaozhuge.module.energy.entity.WaterDetailEntity;
import com.belnoria.xiaozhuge.module.energy.entity.WaterEntity;
import com.belnoria.xiaozhuge.module.energy.entity.WaterMeterDetailEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyManagerWebEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.EnergyOrganizationEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.GetElectCatalogEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.GetEquipmentListByRelativeEntity;
import com.belnoria.xiaozhuge.module.energymanage.model.GetPlatformEnergyTypeEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceFixBackResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceFixIngListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceWaitFixListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.EndDeviceFixListResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixHangUpReasonCategoryResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.FixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.GetCheckDeviceFixListEntity;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixApplyDetailResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixEditDetailResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixTimeAxisResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitAllocationResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.MacFixWaitCheckResult;
import com.belnoria.xiaozhuge.module.fix.mac.model.SimpleMacFixDetailResult;
import com.belnoria.xiaozhuge.module.fix.model.SystemRecommendedFixPersonnelResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.EndMoldFixListResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.GetCheckMoldFixListEntity;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixApplyDetailResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBackResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixBaseInfoResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixDicResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixEditDetailResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixIngListResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixProcessTypeResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixTimeAxisResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitAllocationResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldFixWaitCheckResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.MoldWaitFixListResult;
import com.belnoria.xiaozhuge.module.fix.mold.model.SimpleMoldFixDetailResult;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportDetailResult;
import com.belnoria.xiaozhuge.module.fixreport.mac.model.DeviceFixReportEntity;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportDetailResult;
import com.belnoria.xiaozhuge.module.fixreport.mold.model.MoldFixReportEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.AddSuccessEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.ChooseMaterialEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckDetailEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemResult;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckQtyEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.AlarmRecordAuxiliaryMacEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.AuxiliariesAndStatusEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetAnOverviewAuxiliariesEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetDetailsTheAuxiliariesEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.GetShutdownOperableInfoEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.MachineDetailDetailsEntity;
import com.belnoria.xiaozhuge.module.machinedetail.model.ModifyRecordAuxiliaryMacParameterEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetControllerEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetMonitorDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.GetOtherDeviceDetailResult;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListGroupsDetailEntity;
import com.belnoria.xiaozhuge.module.machinemanage.model.ListMachineOutOfGroupEntity;
import com.belnoria.xiaozhuge.module.machineresume.model.UseRecordEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MacMaintenanceAddResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MacMaintenanceTotalCountResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceEndResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceIngResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemDetailEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceNodeResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePlanResult;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenancePreResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceAddResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceEndResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceIngResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceNodeResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePlanResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenancePreResult;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceTotalCountResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.SparePartGroupEntity;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProReportEntity;
import com.belnoria.xiaozhuge.module.maintenancereport.mac.model.GetDeviceProtimelyEntity;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProReportEntity;
import com.belnoria.xiaozhuge.module.maintenancereport.mold.model.GetMoldProtimelyEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialCheckEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialLabelListEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialTaskEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.ProduceEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.CountMaterialReceiveEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.DepartmentEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialDetailAndForPrepareEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForTaskEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveDetailForUserEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareAddEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveForPrepareInfoAddEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveListEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialRecordEntity;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.MacEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.TableDataEntity;
import com.belnoria.xiaozhuge.module.moldinfo.model.TitleEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldClassifyEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldStatusResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmCategoryResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmDetailResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmQtyResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmRuleDetailResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmRuleResult;
import com.belnoria.xiaozhuge.module.monitoralarm.model.NotifyTargetEntity;
import com.belnoria.xiaozhuge.module.monitoralarm.model.RuleAlgorithmResult;
import com.belnoria.xiaozhuge.module.norroto.model.CountReturnStateNumEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToDetailEntity;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataDetailEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportDataEntity;
import com.belnoria.xiaozhuge.module.oeereport.model.CountOEEReportMonthDataDetailEntity;
import com.belnoria.xiaozhuge.module.orgmanage.model.AppPermitResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetOrganizeListResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.GetPersonDetailResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.ModulePermitResult;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.module.paramedit.model.ParametricModifierListResult;
import com.belnoria.xiaozhuge.module.plan.model.AutomaticPlanNumberResult;
import com.belnoria.xiaozhuge.module.plan.model.PlanDetailsResult;
import com.belnoria.xiaozhuge.module.plan.model.PlanListResult;
import com.belnoria.xiaozhuge.module.plan.model.PlannedDistributionResult;
import com.belnoria.xiaozhuge.module.planreport.model.GetPlanReportPlanQtyEntity;
import com.belnoria.xiaozhuge.module.planreport.model.GetPlanSingleTimelineDataEntity;
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanNumberRankingEntity;
import com.belnoria.xiaozhuge.module.planreport.model.GetProductPlanQtyRankingEntity;
import com.belnoria.xiaozhuge.module.processflow.model.FixDataCreationProcessResult;
import com.belnoria.xiaozhuge.module.processflow.model.GetActionInfoForButtonEntity;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDetailResult;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowDoneResult;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowLaunchedEntity;
import com.belnoria.xiaozhuge.module.processflow.model.ProcessingFlowWaitResult;
import com.belnoria.xiaozhuge.module.processflow.model.TrialMoldStatusEntity;
import com.belnoria.xiaozhuge.module.producerecord.model.GetProductionReportSortEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProduceReportEntity;
import com.belnoria.xiaozhuge.module.producereport.model.ProductReportEntity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductDetailsResult;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductEntity;
import com.belnoria.xiaozhuge.module.productmanage.model.ProductGroupEntity;
import com.belnoria.xiaozhuge.module.quality.model.GetProduceDefectiveEntryModeEntity;
import com.belnoria.xiaozhuge.module.quality.model.GetQualityListResult;
import com.belnoria.xiaozhuge.module.quality.model.QualityDetailsResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.AddQualityInspectionResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityFirstInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemDetailResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndCheckEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListIngResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListPreResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionQtyResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionTemplateResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityOtherInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.SendCheckItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.TasksOnMacResult;
import com.belnoria.xiaozhuge.module.qualityreport.model.ProductSortEntity;
import com.belnoria.xiaozhuge.module.qualityreport.model.QualityReportSettingResult;
import com.belnoria.xiaozhuge.module.qualityreport.model.ReasonSortEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.EmploymentRecordsDetailsEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.GetEmploymentRecordsEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiJobDetailsProductionInfoResult;
import com.belnoria.xiaozhuge.module.reportwork.model.MultiReportRecordOfProduceResult;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportRecordOfProduceResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.MergeTasksResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckCanMergeResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTaskListResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckCanMergeResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskDetailResult;
import com.belnoria.xiaozhuge.module.spotcheck.mold.model.MoldSpotCheckTaskListResult;
import com.belnoria.xiaozhuge.module.stationmanage.model.GetMainStationsResult;
import com.belnoria.xiaozhuge.module.stop.model.DowntimeRecordResult;
import com.belnoria.xiaozhuge.module.stop.model.GetMachineStopRecordListResult;
import com.belnoria.xiaozhuge.module.stop.model.GetShutdownScreeningResult;
import com.belnoria.xiaozhuge.module.stop.model.GetStopRecordListResult;
import com.belnoria.xiaozhuge.module.stop.model.MacIfStopNoEndEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopDetailsResult;
import com.belnoria.xiaozhuge.module.stop.model.StopRainbowBarDataEntity;
import com.belnoria.xiaozhuge.module.stop.model.StopReasonResult;
import com.belnoria.xiaozhuge.module.stop.model.StopStartRecordEntity;
import com.belnoria.xiaozhuge.module.task.model.GF_TaskDetailForMaterialEntity;
import com.belnoria.xiaozhuge.module.task.model.GetAllMacTaskListDynamicEntity;
import com.belnoria.xiaozhuge.module.task.model.MaterialInfoEntity;
import com.belnoria.xiaozhuge.module.task.model.MaterialReceiveEntity;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailEntity;
import com.belnoria.xiaozhuge.module.task.model.TaskDetailsOptRecordsResult;
import com.belnoria.xiaozhuge.module.task.model.TaskNavigateEntity;
import com.belnoria.xiaozhuge.module.taskreport.model.TaskReportTaskSheetQuantityData;
import com.belnoria.xiaozhuge.module.testmold.model.MoldEndFixEntity;
import com.belnoria.xiaozhuge.module.testmold.model.StatusCount;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldConclusionEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldConclusionItemDetailEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldNoEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedConclusionsChildEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedConclusionsDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedMkvEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedNoEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateByMonthEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListAllMachineUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMacShiftUseRateEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.ListMachineUseRateByDaysEntity;
import com.belnoria.xiaozhuge.module.useratereport.model.MacUseRateSettingEntity;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertResult;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
import com.google.gson.JsonObject;
import io.reactivex.rxjava3.core.Observable;
import java.util.List;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api1 {


    @FormUrlEncoded
    @POST("v2/POST/ReportToWorkCounterAudit")
    Observable<Response<Object>> ReportToWorkCounterAudit(
        @Field("key") String key,
        @Field("recordId") String recordId, @Field("remark") String remark);

    /**
     * The result is declared as AddBomChildResult rather than Response<...>. The declared type
     * decides how the whole response body is converted, so wrapping it in Response would expect a
     * different body shape.
     */
    @FormUrlEncoded
    @POST("v2/POST/addBomChild")
    Observable<AddBomChildResult> addBomChild(
        @Field("key") String key,
        @Field("parentId") String parentId, @Field("childProductId") String childProductId, @Field("childProductName") String childProductName, @Field("childProductCount") String childProductCount, @Field("parentNodeId") String parentNodeId);

    /**
     * machineIds carries several machine IDs in one form value. The result is parsed as the
     * top-level body, not wrapped in Response.
     */
    @FormUrlEncoded
    @POST("v2/POST/addMachineAlertRule")
    Observable<AddMachineAlertRuleResult> addMachineAlertRule(@Field("key") String key,
                                                              @Field("machineIds") String machineIds,
                                                              @Field("recycle") String recycle, @Field("repeatCount") String repeatCount, @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime,
                                                              @Field("alarmContent") String alarmContent);

    @FormUrlEncoded
    @POST("v2/POST/addMainStation")
    Observable<Response<Object>> addMainStation(
        @Field("key") String key,
        @Field("stationName") String stationName, @Field("stationCode") String stationCode, @Field("frequence") String frequence, @Field("ip") String ip, @Field("subnet") String subnet, @Field("gateway") String gateway, @Field("mac") String mac, @Field("ipType") String ipType, @Field("note") String note, @Field("pics") String pics);

    /**
     * Every parameter is a String passed by position. Swapping two arguments still compiles but
     * sends each value under the other's field name, so callers must follow this exact order.
     * Reordering these parameters silently breaks every existing call site.
     */
    @FormUrlEncoded
    @POST("v2/POST/addMold")
    Observable<Response<Object>> addMold(
        @Field("key") String key,
        @Field("images") String images,
        @Field("moldNo") String moldNo,
        @Field("moldName") String moldName,
        @Field("output") String output,
        @Field("productIdList") String productIdList,
        @Field("moldWeight") String moldWeight,
        @Field("moldSize") String moldSize,
        @Field("useDay") String useDay,
        @Field("status") String status,
        @Field("drawingNo") String drawingNo,
        @Field("moldLength") String moldLength,
        @Field("moldWidth") String moldWidth,
        @Field("moldThick") String moldThick,
        @Field("beginUse") String beginUse,
        @Field("comments") String comments,
        @Field("clampTons") String clampTons,
        @Field("moldBar") String moldBar,
        @Field("toraTrip") String toraTrip,
        @Field("openTrip") String openTrip,
        @Field("waterWeight") String waterWeight,
        @Field("lifecycle") String lifecycle,
        @Field("worknum") String worknum,
        @Field("moldSupplier") String moldSupplier,
        @Field("customer") String customer,
        @Field("location") String location,
        @Field("statusId") String statusId,
        @Field("applicableModel") String applicableModel,
        @Field("standardPeriod") String standardPeriod,
        @Field("mouren") String mouren,
        @Field("custom1") String custom1,
        @Field("custom2") String custom2,
        @Field("custom3") String custom3,
        @Field("custom4") String custom4,
        @Field("custom5") String custom5,
        @Field("custom6") String custom6,
        @Field("custom7") String custom7,
        @Field("custom8") String custom8,
        @Field("custom9") String custom9,
        @Field("custom10") String custom10,
        @Field("groupId") String groupId);


    /**
     * This path is under v3. The field order must match every caller, as with the other long
     * forms.
     */
    @FormUrlEncoded
    @POST("v3/POST/addMonitorDevice")
    Observable<Response<Object>> addMonitorDevice(
        @Field("key") String key,
        @Field("machineSN") String machineSN,
        @Field("acquisitionCode") String acquisitionCode,
        @Field("machineType") String machineType,
        @Field("stationCode") String stationCode,
        @Field("machineName") String machineName,
        @Field("site") String site,
        @Field("workShop") String workShop,
        @Field("controllerVendor") String controllerVendor,
        @Field("controllerType") String controllerType,
        @Field("produceDate") String produceDate,
        @Field("purchaseDate") String purchaseDate,
        @Field("showOrder") String showOrder,
        @Field("cutSheet") String cutSheet,
        @Field("ratio") String ratio,
        @Field("stopSign") String stopSign,
        @Field("comments") String comments,
        @Field("serialNumber") String serialNumber,
        @Field("connectWay") String connectWay,
        @Field("images") String images,
        @Field("custom1") String custom1,
        @Field("custom2") String custom2,
        @Field("custom3") String custom3,
        @Field("custom4") String custom4,
        @Field("custom5") String custom5,
        @Field("supplier") String supplier,
        @Field("supplierContact") String supplierContact,
        @Field("isFourG") String isFourG,
        @Field("groupId") String groupId);

    /**
     * The deviceTally variant of addMoreTasksToMergedTasks. pointCheckRecordIds carries several
     * record IDs in one form value, which the caller joins before the call.
     */
    @FormUrlEncoded
    @POST("deviceTally/v2/POST/addMoreTasksToMergedTasks")
    Observable<Response<Object>> addMoreTasksToMergedTasks(@Field("key") String key,
                                                           @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    /**
     * This uses the same endpoint name as addMoreTasksToMergedTasks but under the moldTally
     * prefix. It needs its own Java name because both methods have identical parameter lists, and
     * Java cannot hold two methods with the same signature.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/addMoreTasksToMergedTasks")
    Observable<Response<Object>> addMoreMoldTasksToMergedTasks(@Field("key") String key,
                                                               @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    @FormUrlEncoded
    @POST("v2/POST/addOtherDevices")
    Observable<Response<Object>> addOtherDevices(@Field("key") String key,
                                                 @Field("machineSN") String machineSN, @Field("machineName") String machineName, @Field("groupId") String groupId, @Field("assetsNo") String assetsNo, @Field("purchaseDate") String purchaseDate, @Field("site") String site, @Field("workShop") String workShop, @Field("deviceModel") String deviceModel, @Field("produceDate") String produceDate, @Field("describe") String describe, @Field("vendor") String vendor, @Field("comments") String comments, @Field("images") String images, @Field("supplier") String supplier, @Field("supplierContact") String supplierContact, @Field("connected") String connected, @Field("dtu") String dtu, @Field("auxiliaryType") String auxiliaryType, @Field("protocol") String protocol, @Field("stopSign") String stopSign, @Field("otherEqType") String otherEqType);


    /**
     * This sends the same field names as addMachineAlertRule and also parses the body directly as
     * AddMachineAlertRuleResult. Only the path differs, so the two calls cannot share a form with
     * different fields.
     */
    @FormUrlEncoded
    @POST("v2/POST/addParametricModifierRule")
    Observable<AddMachineAlertRuleResult> addParametricModifierRule(@Field("key") String key,
                                                                    @Field("machineIds") String machineIds,
                                                                    @Field("recycle") String recycle, @Field("repeatCount") String repeatCount, @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime,
                                                                    @Field("alarmContent") String alarmContent);

    /**
     * The "QQ" field name is sent upper-case exactly as written. Like every parameter here, it is
     * positional, so callers must keep the declared order.
     */
    @FormUrlEncoded
    @POST("v2/POST/addPerson")
    Observable<Response<SavePersonResult>> addPerson(@Field("key") String key,
                                                     @Field("images") String images, @Field("name") String name, @Field("workNum") String workNum, @Field("gender") String gender, @Field("birthday") String birthday, @Field("phone") String phone, @Field("QQ") String QQ, @Field("contactPhone") String contactPhone, @Field("email") String email, @Field("pid") String pid, @Field("password") String password, @Field("systemTypes") String systemTypes, @Field("areaCode") String areaCode);


    @FormUrlEncoded
    @POST("v2/POST/addProcessData")
    Observable<Response<Object>> addProcessData(@Field("key") String key,
                                                @Field("title") String title, @Field("categoryId") String categoryId, @Field("categoryName") String categoryName, @Field("objectKey") String objectKey, @Field("scope") String scope, @Field("permissUser") String permissUser, @Field("permissRole") String permissRole, @Field("author") String author, @Field("version") String version, @Field("note") String note);


    /**
     * This path is under v1. customs and defectiveDetail each carry a structure in a single form
     * value built by the caller.
     */
    @FormUrlEncoded
    @POST("v1/POST/addProductDefective")
    Observable<Response<Object>> addProductDefective(
        @Field("key") String key,
        @Field("unqualifiedNo") String unqualifiedNo,
        @Field("unqualifiedType") String unqualifiedType,
        @Field("planNo") String planNo,
        @Field("orderNo") String orderNo,
        @Field("orderNum") String orderNum,
        @Field("machineId") String machineId,
        @Field("machineNum") String machineNum,
        @Field("machineName") String machineName,
        @Field("productId") String productId,
        @Field("productNum") String productNum,
        @Field("productName") String productName,
        @Field("moldId") String moldId,
        @Field("moldNum") String moldNum,
        @Field("moldName") String moldName,
        @Field("spec") String spec,
        @Field("customerName") String customerName,
        @Field("defectiveDetail") String defectiveDetail,
        @Field("produceDate") String produceDate,
        @Field("tour") String tour,
        @Field("tourId") String tourId,
        @Field("department") String department,
        @Field("departmentId") String departmentId,
        @Field("remark") String remark,
        @Field("imgs") String imgs,
        @Field("isRecord") String isRecord,
        @Field("customs") String customs);


    @FormUrlEncoded
    @POST("v2/POST/addProcessCloudDiskFolder")
    Observable<Response<Object>> addProcessCloudDiskFolder(@Field("key") String key,
                                                           @Field("pid") String pid,
                                                           @Field("folderName") String folderName,
                                                           @Field("enterpriseId") String enterpriseId);

    /**
     * The Java parameter names data and mode differ from the wire names. Retrofit sends only the
     * annotation strings, so the server receives "reportData" and "entryMode", and renaming these
     * parameters changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("v2/POST/addNoRecordReportWork")
    Observable<Response<Object>> addNoRecordReportWork(
        @Field("key") String key,
        @Field("reportData") String data,
        @Field("entryMode") String mode);

    /**
     * The result comes back wrapped as Response<AddSubSectionResult>. organizeType is sent as
     * given, just as in batchDelete and batchMobile.
     */
    @FormUrlEncoded
    @POST("v2/POST/addSubSection")

    Observable<Response<AddSubSectionResult>> addSubSection(@Field("key") String key,
                                                            @Field("pid") String pid, @Field("name") String name, @Field("organizeType") String organizeType);

    /**
     * Wire names are the annotation strings exactly as written, including case, as with "No". The
     * server only sees those strings, so correcting or re-casing one changes the field the server
     * receives. childData and customs each carry a whole structure in one form value. Retrofit
     * only URL-encodes that value, so the caller builds the text.
     */
    @FormUrlEncoded
    @POST("v2/POST/addTask")
    Observable<Response<Object>> addTask(@Field("key") String key,
                                         @Field("productId") String productId, @Field("machineId") String machineId, @Field("taskQty") String taskQty, @Field("moldId") String moldId, @Field("output") String output, @Field("No") String No, @Field("shiftId") String shiftId, @Field("taskStartDate") String taskStartDate, @Field("taskEndDate") String taskEndDate, @Field("urgent") String urgent, @Field("colorId") String colorId, @Field("productColorName") String productColorName, @Field("tsakDesc") String tsakDesc, @Field("planComments") String planComments, @Field("materialNumber") String materialNumber, @Field("materialName") String materialName, @Field("specificationModel") String specificationModel, @Field("tonerNumber") String tonerNumber, @Field("tonerName") String tonerName, @Field("needCut") String needCut, @Field("planSingleNumber") String planSingleNumber, @Field("orderNumber") String orderNumber, @Field("qty") String qty, @Field("childData") String childData, @Field("isBOM") String isBOM, @Field("productWeight") String productWeight, @Field("materialQuantity") String materialQuantity, @Field("moldPosition") String moldPosition, @Field("customerName") String customerName, @Field("customs") String customs);


    /**
     * pidList holds many IDs in one form value, so the caller joins them beforehand. An empty list
     * is still sent as a field, but a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("v2/POST/batchDelete")
    Observable<Response<Object>> batchDelete(@Field("key") String key,
                                             @Field("pidList") String pidList, @Field("pid") String pid, @Field("organizeType") String organizeType);

    /**
     * This uses the same pidList packing as batchDelete. locPid is an extra field that batchDelete
     * does not send.
     */
    @FormUrlEncoded
    @POST("v2/POST/batchMobile")
    Observable<Response<Object>> batchMobile(@Field("key") String key,
                                             @Field("pidList") String pidList, @Field("pid") String pid, @Field("organizeType") String organizeType, @Field("locPid") String locPid);

    @FormUrlEncoded
    @POST("v2/POST/batchMoveProcessDiskFiles")
    Observable<Response<Object>> batchMoveProcessDiskFiles(@Field("key") String key, @Field("preFileId") String preFileId, @Field("dirId") String dirId);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/acceptOrRefuseFixByAccept")
    Observable<Response<Object>> acceptOrRefuseFixByAccept(@Field("key") String key,
                                                           @Field("recordId") String recordId,
                                                           @Field("acceptOrNot") String acceptOrNot,
                                                           @Field("note") String note,
                                                           @Field("estimateTime") String estimateTime,
                                                           @Field("processType") String processType);

    /**
     * This is the moldFix twin of acceptOrRefuseFixByAccept, with the same fields and the same
     * signature. That is why it needs the ForMold suffix.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/acceptOrRefuseFixByAccept")
    Observable<Response<Object>> acceptOrRefuseFixByAcceptForMold(@Field("key") String key,
                                                                  @Field("recordId") String recordId,
                                                                  @Field("acceptOrNot") String acceptOrNot,
                                                                  @Field("note") String note,
                                                                  @Field("estimateTime") String estimateTime,
                                                                  @Field("processType") String processType);

    /**
     * Both the ByAccept and ByRefuse paths send acceptOrNot. The caller sets the path by choosing
     * the method and sets the field by the argument, and the two are sent independently as given.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/acceptOrRefuseFixByRefuse")
    Observable<Response<Object>> acceptOrRefuseFixByRefuse(@Field("key") String key,
                                                           @Field("recordId") String recordId,
                                                           @Field("acceptOrNot") String acceptOrNot,
                                                           @Field("note") String note,
                                                           @Field("estimateTime") String estimateTime,
                                                           @Field("processType") String processType);

    /**
     * The moldFix twin of acceptOrRefuseFixByRefuse, with an identical signature, hence the
     * ForMold suffix.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/acceptOrRefuseFixByRefuse")
    Observable<Response<Object>> acceptOrRefuseFixByRefuseForMold(@Field("key") String key,
                                                                  @Field("recordId") String recordId,
                                                                  @Field("acceptOrNot") String acceptOrNot,
                                                                  @Field("note") String note,
                                                                  @Field("estimateTime") String estimateTime,
                                                                  @Field("processType") String processType);


    @FormUrlEncoded
    @POST("v1/imm/POST/addMaterialBinds")
    Observable<Response<Object>> addMaterialBinds(@Field("key") String key,
                                                  @Field("taskNo") String taskNo,
                                                  @Field("produceId") String produceId,
                                                  @Field("materialBinds") String materialBinds);

    /**
     * The result is wrapped as Response<AddSuccessEntity>, unlike the unwrapped results of
     * addBomChild and addMachineAlertRule.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addMaterialCheck")
    Observable<Response<AddSuccessEntity>> addMaterialCheck(@Field("key") String key,
                                                            @Field("checkoutNo") String checkoutNo,
                                                            @Field("checkoutTime") String checkoutTime,
                                                            @Field("materialId") String materialId,
                                                            @Field("quantity") String quantity,
                                                            @Field("batchNo") String batchNo,
                                                            @Field("supplier") String supplier,
                                                            @Field("storageNo") String storageNo,
                                                            @Field("remark") String remark);

    /**
     * The data part of the response is converted as a plain String rather than a model object.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addMaterialLabelForNotSystem")
    Observable<Response<String>> addMaterialLabelForNotSystem(
        @Field("key") String key,
        @Field("scanningContent") String scanningContent,
        @Field("materialId") String materialId,
        @Field("materialNo") String materialNo,
        @Field("materialName") String materialName,
        @Field("unit") String unit,
        @Field("remark") String remark,
        @Field("batchNo") String batchNo,
        @Field("supplier") String supplier,
        @Field("amount") String amount);

    /**
     * This path is v3, while addNoRecordReportWork is v2. Both send reportData and entryMode, and
     * only this one also sends productionRecordId.
     */
    @FormUrlEncoded
    @POST("v3/POST/addReportingWork")
    Observable<Response<Object>> addReportingWork(@Field("key") String key,
                                                  @Field("productionRecordId") String productionRecordId,
                                                  @Field("reportData") String reportData,
                                                  @Field("entryMode") String entryMode);

    /**
     * lastTemplateId is sent next to templateId as a separate field. A null value for either is
     * dropped from the form, not sent empty.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/addInspectionOrFirstInspection")
    Observable<Response<AddQualityInspectionResult>> addInspectionOrFirstInspection(@Field("key") String key,
                                                                                    @Field("taskNo") String taskNo,
                                                                                    @Field("inspectionType") String inspectionType,
                                                                                    @Field("forWho") String forWho,
                                                                                    @Field("templateId") String templateId,
                                                                                    @Field("lastTemplateId") String lastTemplateId);


    /**
     * Unlike addMoldProtect, the device form also sends sysType. The result types differ as well:
     * MacMaintenanceAddResult here, MoldMaintenanceAddResult for molds.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/addDeviceProtect")
    Observable<Response<MacMaintenanceAddResult>> addDeviceProtect(@Field("key") String key,
                                                                   @Field("protectPersonId") String protectPersonId,
                                                                   @Field("protectDeviceId") String protectDeviceId,
                                                                   @Field("protectStartTime") String protectStartTime,
                                                                   @Field("protectPlanId") String protectPlanId,
                                                                   @Field("protectNodeId") String protectNodeId,
                                                                   @Field("protectNote") String protectNote,
                                                                   @Field("sysType") String sysType);

    /**
     * The mold form has no sysType field, and protectMoldId replaces protectDeviceId.
     */
    @FormUrlEncoded
    @POST("moldProtect/v2/POST/addMoldProtect")
    Observable<Response<MoldMaintenanceAddResult>> addMoldProtect(@Field("key") String key,
                                                                  @Field("protectPersonId") String protectPersonId,
                                                                  @Field("protectMoldId") String protectMoldId,
                                                                  @Field("protectStartTime") String protectStartTime,
                                                                  @Field("protectPlanId") String protectPlanId,
                                                                  @Field("protectNodeId") String protectNodeId,
                                                                  @Field("protectNote") String protectNote);


    @FormUrlEncoded
    @POST("deviceTally/v2/POST/addTemporaryCheck")
    Observable<Response<AddSpotCheckResult>> addTemporaryCheck(@Field("key") String key, @Field("deviceId") String deviceId, @Field("templateId") String templateId, @Field("person") String person, @Field("time") String time);


    @FormUrlEncoded
    @POST("moldTally/v2/POST/addMoldTemporaryCheck")
    Observable<Response<AddSpotCheckResult>> addMoldTemporaryCheck(@Field("key") String key, @Field("moldId") String moldId, @Field("templateId") String templateId, @Field("person") String person, @Field("time") String time);

    /**
     * taskInfo carries task details in a single form value built by the caller.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addNewReturnOrder")
    Observable<Response<Object>> addNewReturnOrder(
        @Field("key") String key,
        @Field("returnNo") String returnNo,
        @Field("returnReason") String returnReason,
        @Field("remark") String remark,
        @Field("taskInfo") String taskInfo);


    /**
     * materialTransferJson is one form value holding the whole transfer list, and the caller
     * serialises it before the call.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/addTransferRecord")
    Observable<Response<Object>> addTransferRecord(
        @Field("key") String key,
        @Field("transferOutTaskNo") String transferOutTaskNo,
        @Field("transferInTaskNo") String transferInTaskNo,
        @Field("materialTransferJson") String materialTransferJson);



    /**
     * The mold repair request has no isMonitor or sysType field. Callers shared with addFixApply
     * must drop those two and pass moldId in their place.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/addFixApply")
    Observable<Response<Object>> addMoldFixApply(@Field("key") String key,
                                                 @Field("recordId") String recordId,
                                                 @Field("moldId") String moldId,
                                                 @Field("questionTypeId") String questionTypeId,
                                                 @Field("recommendFixManId") String recommendFixManId,
                                                 @Field("faultPhenomenon") String faultPhenomenon,
                                                 @Field("images") String images,
                                                 @Field("fixObjId") String fixObjId,
                                                 @Field("emergencyDegreeId") String emergencyDegreeId,
                                                 @Field("processType") String processType,
                                                 @Field("note") String note,
                                                 @Field("fixNum") String fixNum,
                                                 @Field("badStartTime") String badStartTime,
                                                 @Field("expectRepairEndTime") String expectRepairEndTime,
                                                 @Field("customs") String customs);

    /**
     * The device form differs from addMoldFixApply: it sends isMonitor and sysType, and deviceId
     * replaces moldId. The two parameter lists are not interchangeable even though most names
     * match.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/addFixApply")
    Observable<Response<Object>> addFixApply(@Field("key") String key,
                                             @Field("recordId") String recordId,
                                             @Field("deviceId") String deviceId,
                                             @Field("isMonitor") String isMonitor,
                                             @Field("questionTypeId") String questionTypeId,
                                             @Field("recommendFixManId") String recommendFixManId,
                                             @Field("faultPhenomenon") String faultPhenomenon,
                                             @Field("images") String images,
                                             @Field("fixObjId") String fixObjId,
                                             @Field("emergencyDegreeId") String emergencyDegreeId,
                                             @Field("processType") String processType,
                                             @Field("note") String note,
                                             @Field("fixNum") String fixNum,
                                             @Field("badStartTime") String badStartTime,
                                             @Field("expectRepairEndTime") String expectRepairEndTime,
                                             @Field("sysType") String sysType,
                                             @Field("customs") String customs);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/addMoldFixOpinionDesc")
    Observable<Response<Object>> addMoldFixOpinionDesc(@Field("key") String key,
                                                       @Field("recordId") String recordId,
                                                       @Field("processType") String processType,
                                                       @Field("opinionDesc") String opinionDesc);

    /**
     * The device and mold opinion calls send identical fields under different paths: deviceFix
     * here, moldFix in addMoldFixOpinionDesc.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/addDeviceFixOpinionDesc")
    Observable<Response<Object>> addDeviceFixOpinionDesc(@Field("key") String key,
                                                         @Field("recordId") String recordId,
                                                         @Field("processType") String processType,
                                                         @Field("opinionDesc") String opinionDesc);

    /**
     * groupJson carries the whole group description in one form value. Retrofit URL-encodes it but
     * does not build or check it.
     */
    @FormUrlEncoded
    @POST("v3/POST/addGroup")
    Observable<Response<Object>> addGroup(@Field("key") String key,
                                          @Field("moduleType") String moduleType,
                                          @Field("groupJson") String groupJson);

    /**
     * The same path serves both operations. optType is passed through unchanged, so the caller's
     * value decides what the server does.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/addOrDeleteCheckRecord")
    Observable<Response<SendCheckItemEntity>> addOrDeleteCheckRecord(@Field("key") String key,
                                                                     @Field("recordId") String recordId,
                                                                     @Field("inspectionRecordId") String inspectionRecordId,
                                                                     @Field("optType") String optType);

    /**
     * This path is under v4 while most others are v1 to v3. Each call names its own version, so
     * changing one leaves the rest as they are. Parameters are positional Strings, as in addMold.
     */
    @FormUrlEncoded
    @POST("v4/imm/POST/addProducts")
    Observable<Response<Object>> addProducts(@Field("key") String key,
                                             @Field("images") String images,
                                             @Field("productNo") String productNo,
                                             @Field("productName") String productName,
                                             @Field("cycletime") String cycletime,
                                             @Field("productType") String productType,
                                             @Field("spec") String spec,
                                             @Field("weight") String weight,
                                             @Field("materialId") String materialId,
                                             @Field("materialName") String materialName,
                                             @Field("tonerId") String tonerId,
                                             @Field("tonerName") String tonerName,
                                             @Field("processPrice") String processPrice,
                                             @Field("headWeight") String headWeight,
                                             @Field("flightsPartnum") String flightsPartnum,
                                             @Field("price") String price,
                                             @Field("moldIdList") String moldIdList,
                                             @Field("productColorId") String productColorId,
                                             @Field("productColorName") String productColorName,
                                             @Field("remarks") String remarks,
                                             @Field("standardMolds") String standardMolds,
                                             @Field("pieceRate") String pieceRate,
                                             @Field("packageSpecQty") String packageSpecQty,
                                             @Field("packageSpecUnit") String packageSpecUnit,
                                             @Field("groupId") String groupId,
                                             @Field("custom1") String custom1,
                                             @Field("custom2") String custom2,
                                             @Field("custom3") String custom3,
                                             @Field("custom4") String custom4,
                                             @Field("custom5") String custom5);

    @GET("v1/GET/autoProductDefectiveNo")
    Observable<Response<UnqualifiedNoEntity>> autoProductDefectiveNo(
        @Query("key") String key);

    @GET("moldTest/v2/GET/autoGeneratedTrialMoldNo")
    Observable<Response<TrialMoldNoEntity>> autoGeneratedTrialMoldNo(
        @Query("key") String key);

    /**
     * Device and mold maintenance audits use different endpoint names, auditMaintainEndNode here
     * and auditMoldMaintain below, but send the same two fields.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v1/POST/auditMaintainEndNode")
    Observable<Response<Object>> auditMaintainEndNode(@Field("key") String key,
                                                      @Field("protectRecordId") String protectRecordId);

    @FormUrlEncoded
    @POST("moldProtect/v1/POST/auditMoldMaintain")
    Observable<Response<Object>> auditMoldMaintain(@Field("key") String key,
                                                   @Field("protectRecordId") String protectRecordId);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/assignDeviceFix")
    Observable<Response<Object>> assignDeviceFix(@Field("key") String key,
                                                 @Field("recordId") String recordId,
                                                 @Field("assignId") String assignId,
                                                 @Field("processType") String processType,
                                                 @Field("completionTime") String completionTime,
                                                 @Field("estimatedRepairEndTime") String estimatedRepairEndTime);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/assignMoldFix")
    Observable<Response<Object>> assignMoldFix(@Field("key") String key,
                                               @Field("recordId") String recordId,
                                               @Field("assignId") String assignId,
                                               @Field("processType") String processType,
                                               @Field("completionTime") String completionTime,
                                               @Field("estimatedRepairEndTime") String estimatedRepairEndTime);

    /**
     * taskNos packs several task numbers into one form value. shotNum, moldId and machineId go
     * with them in the same request.
     */
    @FormUrlEncoded
    @POST("v1/POST/batchEditTaskDetails")
    Observable<Response<Object>> batchEditTaskDetails(@Field("key") String key,
                                                      @Field("taskNos") String taskNos,
                                                      @Field("shotNum") String shotNum,
                                                      @Field("moldId") String moldId,
                                                      @Field("machineId") String machineId);



    /**
     * The payload type is Object, so callers rely on the Response wrapper rather than a typed
     * body.
     */
    @FormUrlEncoded
    @POST("v2/POST/bindWx")
    Observable<Response<Object>> bindWx(@Field("key") String key, @Field("wxId") String wxId);

    /**
     * 计算计划开始时间
     * @param key
     * @param macId   设备id
     * @param planNo  计划id
     * @return
     */
    @GET("v2/GET/calculatePlanStartTime")
    Observable<Response<CalculatePlanStartTimeResult>> calculatePlanStartTime(@Query("key") String key, @Query("macId") String macId, @Query("planNo") String planNo);

    /**
     * 获取设备任务耗时
     * @param key
     * @return
     */
    //获取设备任务耗时
    @GET("v2/GET/calculationTaskDate")
    Observable<Response<CalculationTaskDateResult>> calculationTaskDate(@Query("key") String key, @Query("partId") String partId, @Query("qty") String qty, @Query("moldId") String moldId, @Query("output") String output, @Query("startTime") String startTime);

    /**
     * 维修转确认
     * key:单点登录key
     * id:任务id
     * remarks:转确认备注
     */
    @FormUrlEncoded
    @POST("v2/POST/callBackConfirm")
    Observable<Response<Object>> callBackConfirm(@Field("key") String key, @Field("id") String id, @Field("remarks") String remarks);

    /**
     * 维修确认
     * key:单点登录key
     * id:任务id
     * remarks:转确认备注
     */
    @FormUrlEncoded
    @POST("v2/POST/callConfirm")
    Observable<Response<Object>> callConfirm(@Field("key") String key, @Field("id") String id, @Field("remarks") String remarks);

    /**
     * 维修确认并结束
     * key:单点登录key
     * id:任务id
     * remarks:转确认备注
     * confirmUsers:转确认把用户id用逗号隔开
     */
    @FormUrlEncoded
    @POST("v2/POST/callEndAndConfirm")
    Observable<Response<Object>> callEndAndConfirm(@Field("key") String key, @Field("id") String id, @Field("remarks") String remarks, @Field("confirmUsers") String confirmUsers);

    /**
     * 呼叫维修
     * key:单点登录key
     * machineId:设备id
     * callTypeId:呼叫类型id
     * remarks:备注
     */
    //呼叫维修
    @FormUrlEncoded
    @POST("v2/POST/callMaintenance")
    Observable<Response<Object>> callMaintenance(@Field("key") String key, @Field("machineId") String machineId, @Field("callTypeId") String callTypeId, @Field("remarks") String remarks);

    /**
     * 完工呼叫
     * key:单点登录key
     * machineId:设备id
     * callTypeId:呼叫类型id
     * remarks:备注
     * id:任务id
     */
    @FormUrlEncoded
    @POST("v2/POST/callOverMaintenance")
    Observable<Response<Object>> callOverMaintenance(@Field("key") String key, @Field("machineId") String machineId, @Field("callTypeId") String callTypeId, @Field("remarks") String remarks, @Field("id") String id);

    /**
     * 开始维修
     * key:单点登录key
     * machineId:设备id
     * callTypeId:呼叫类型id
     * remarks:备注
     */
    //开始维修
    @FormUrlEncoded
    @POST("v2/POST/callToStartMaintenance")
    Observable<Response<Object>> callToStartMaintenance(@Field("key") String key, @Field("machineId") String machineId, @Field("callTypeId") String callTypeId, @Field("remarks") String remarks, @Field("dealId") String dealId);

    /**
     * Device counterpart of cancelMoldFix, under the deviceFix prefix with the same three fields.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/cancelDeviceFix")
    Observable<Response<Object>> cancelDeviceFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    /**
     * Mold counterpart of cancelDeviceFix, under the moldFix prefix.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/cancelMoldFix")
    Observable<Response<Object>> cancelMoldFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("v2/POST/changeBomNodeProductCount")
    Observable<Response<Object>> changeBomNodeProductCount(@Field("key") String key, @Field("nodeId") String nodeId, @Field("productCount") String productCount);

    /**
     * The field list is identical to changeParametricModifierRule, but it goes to a different
     * endpoint. A change to one signature does not carry over to the other.
     */
    @FormUrlEncoded
    @POST("v2/POST/changeMachineAlertRule")
    Observable<Response<Object>> changeMachineAlertRule(@Field("key") String key, @Field("ruleId") String ruleId, @Field("recycle") String recycle, @Field("repeatCount") String repeatCount,
                                                        @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime, @Field("alarmContent") String alarmContent, @Field("machineIds") String machineIds);

    /**
     * Takes the same ruleId and status fields as changeParametricModifierRuleStatus, but targets
     * machine alert rules.
     */
    @FormUrlEncoded
    @POST("v2/POST/changeMachineAlertRuleStatus")
    Observable<Response<Object>> changeMachineAlertRuleStatus(@Field("key") String key, @Field("ruleId") String ruleId, @Field("status") String status);

    /**
     * Mirrors changeMachineAlertRule field for field; keep the two aligned only where both
     * endpoints accept the change.
     */
    @FormUrlEncoded
    @POST("v2/POST/changeParametricModifierRule")
    Observable<Response<Object>> changeParametricModifierRule(@Field("key") String key, @Field("ruleId") String ruleId, @Field("recycle") String recycle, @Field("repeatCount") String repeatCount,
                                                              @Field("alarmStartTime") String alarmStartTime, @Field("alarmEndTime") String alarmEndTime, @Field("alarmContent") String alarmContent, @Field("machineIds") String machineIds);

    @FormUrlEncoded
    @POST("v2/POST/changeParametricModifierRuleStatus")
    Observable<Response<Object>> changeParametricModifierRuleStatus(@Field("key") String key, @Field("ruleId") String ruleId, @Field("status") String status);

    @FormUrlEncoded
    @POST("v1/imm/POST/changeReturnListStatusByReturnId")
    Observable<Response<Object>> changeReturnListStatusByReturnId(@Field("key") String key, @Field("returnId") String returnId, @Field("changeType") String changeType, @Field("backReason") String backReason);

    /**
     * Sent as a form POST even though it only checks a binding. It uses the same wxId field as
     * bindWx and returns CheckBindWxEntity.
     */
    @FormUrlEncoded
    @POST("v2/POST/checkBindWx")
    Observable<Response<CheckBindWxEntity>> checkBindWx(@Field("key") String key, @Field("wxId") String wxId);

    /**
     * Device counterpart of checkMoldRepair; isPass is sent as a String exactly as the caller
     * gives it.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/checkDeviceRepair")
    Observable<Response<Object>> checkDeviceRepair(@Field("key") String key, @Field("recordId") String recordId, @Field("isPass") String isPass, @Field("note") String note, @Field("processType") String processType);

    /**
     * Sent as a GET with query parameters, unlike checkTask, which posts a form.
     */
    @GET("v1/imm/GET/checkMaterial")
    Observable<Response<Object>> checkMaterial(@Query("key") String key, @Query("materialId") String materialId);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/checkMoldRepair")
    Observable<Response<Object>> checkMoldRepair(@Field("key") String key, @Field("recordId") String recordId, @Field("isPass") String isPass, @Field("note") String note, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("v1/imm/POST/checkTask")
    Observable<Response<Object>> checkTask(@Field("key") String key, @Field("taskNo") String taskNo);

    @FormUrlEncoded
    @POST("v1/imm/POST/checkoutLabel")
    Observable<Response<MaterialCheckEntity>> checkoutLabel(@Query("key") String key, @Field("id") String id, @Field("page") String page, @Field("scanningContent") String scanningContent, @Field("materialId") String materialId);

    /**
     * Unlike checkoutLabel, the key here is a form field, so it is sent in the body.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/checkoutLabelForMaterialReceive")
    Observable<Response<Object>> checkoutLabelForMaterialReceive(@Field("key") String key, @Field("taskNo") String taskNo, @Field("id") String id, @Field("page") String page,
                                                                 @Field("scanningContent") String scanningContent, @Field("produceId") String produceId);

    /**
     * Takes only the key; no other parameter narrows what this call applies to.
     */
    @GET("v1/imm/GET/closeDeadlineRemind")
    Observable<Response<Object>> closeDeadlineRemind(@Query("key") String key);

    /**
     * pics is a single String field, so the caller must join multiple entries into one value
     * before calling.
     */
    @FormUrlEncoded
    @POST("moldTest/v2/POST/commitMoldTrialResultInfo")
    Observable<Response<Object>> commitMoldTrialResultInfo(@Field("key") String key, @Field("recordId") String recordId, @Field("itemId") String itemId, @Field("conclusionId") String conclusionId,
                                                           @Field("note") String note, @Field("pics") String pics);

    /**
     * This name differs from conclusionsDetail by one letter. This one takes a conclusionId and
     * returns the child entity, while the other takes an unqualifiedId.
     */
    @GET("v1/GET/conclusionDetail")
    Observable<Response<UnqualifiedConclusionsChildEntity>> conclusionDetail(@Query("key") String key, @Query("conclusionId") String conclusionId);

    /**
     * Keyed by unqualifiedId, not by conclusionId like conclusionDetail.
     */
    @GET("v1/GET/conclusionsDetail")
    Observable<Response<UnqualifiedConclusionsDetailEntity>> conclusionsDetail(@Query("key") String key, @Query("unqualifiedId") String unqualifiedId);

    /**
     * The method name does not match the path; the server only sees getTransFileStatus. Renaming
     * the method leaves the request unchanged.
     */
    @GET("v1/GET/getTransFileStatus")
    Observable<Response<ConfirmFileStatusResult>> confirmFileStatus(@Query("key") String key, @Query("machineId") String machineId);

    @FormUrlEncoded
    @POST("v1/POST/confirmProductDefective")
    Observable<Response<Object>> confirmProductDefective(@Field("key") String key, @Field("unqualifiedId") String unqualifiedId, @Field("status") String status,
                                                         @Field("returnReason") String returnReason, @Field("returnMode") String returnMode);

    /**
     * startTime and endTime are sent as the given strings; nothing here formats or validates them.
     */
    @GET("v1/imm/GET/countMaterialCheckRecords")
    Observable<Response<IncomingCheckQtyEntity>> countMaterialCheckRecords(@Query("key") String key, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("materialId") String materialId);

    @GET("v1/imm/GET/countMaterialReceiveRecords")
    Observable<Response<CountMaterialReceiveEntity>> countMaterialReceiveRecords(@Query("key") String key, @Query("receiveType") String receiveType, @Query("applyType") String applyType);

    @GET("v2/GET/countOEEReportData")
    Observable<Response<CountOEEReportDataEntity>> countOEEReportData(@Query("key") String key, @Query("year") String year, @Query("oeeType") String oeeType);

    @GET("v2/GET/countOEEReportDataDetail")
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataDetail(@Query("key") String key, @Query("dataType") String dataType, @Query("year") String year, @Query("oeeType") String oeeType);

    /**
     * Reuses the response type of countOEEReportDataDetail, but filters by stopReasonId instead of
     * dataType and oeeType.
     */
    @GET("v2/GET/countOEEReportDataForStopReason")
    Observable<Response<CountOEEReportDataDetailEntity>> countOEEReportDataForStopReason(@Query("key") String key, @Query("year") String year, @Query("stopReasonId") String stopReasonId);

    /**
     * The response body is a list, unlike the yearly counterpart, which returns a single entity.
     */
    @GET("v2/GET/countOEEReportMonthDataDetail")
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataDetail(@Query("key") String key, @Query("dataType") String dataType, @Query("date") String date, @Query("oeeType") String oeeType);

    /**
     * Shares its element type with countOEEReportMonthDataDetail, keyed by stopReasonId instead of
     * dataType and oeeType.
     */
    @GET("v2/GET/countOEEReportMonthDataForStopReason")
    Observable<Response<List<CountOEEReportMonthDataDetailEntity>>> countOEEReportMonthDataForStopReason(@Query("key") String key, @Query("date") String date, @Query("stopReasonId") String stopReasonId);

    @GET("v1/imm/GET/countReturnStateNum")
    Observable<Response<CountReturnStateNumEntity>> countReturnStateNum(@Query("key") String key, @Query("applyType") String applyType, @Query("returnReason") String returnReason);

    /**
     * Served under v3, like deleteGroup and deleteMainStation.
     */
    @FormUrlEncoded
    @POST("v3/POST/customMacDisplay")
    Observable<Response<Object>> customMacDisplay(@Field("key") String key, @Field("data") String data, @Field("isAllOpt") String isAllOpt);

    @FormUrlEncoded
    @POST("v2/POST/deleteBadRecord")
    Observable<Response<Object>> deleteBadRecord(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteBinding")
    Observable<Response<Object>> deleteBinding(@Field("key") String key, @Field("taskNo") String taskNo);

    /**
     * isDeleteSelf is an int, not a String like the other fields. Retrofit writes its decimal
     * form, so 1 is sent as "1". Being a primitive, it is always sent, whereas a null String field
     * is dropped.
     */
    @FormUrlEncoded
    @POST("v2/POST/deleteBomChild")
    Observable<Response<Object>> deleteBomChild(@Field("key") String key, @Field("nodeId") String nodeId, @Field("parentProductId") String parentProductId, @Field("isDeleteSelf") int isDeleteSelf);

    @FormUrlEncoded
    @POST("deviceTally/v2/POST/deleteCheckTaskFromConsolidatedTask")
    Observable<Response<AddSpotCheckResult>> deleteCheckTaskFromConsolidatedTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/deleteDeviceFix")
    Observable<Response<Object>> deleteDeviceFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/deleteDeviceMaintenanceRecord")
    Observable<Response<Object>> deleteDeviceMaintenanceRecord(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("highnet_equ_rinfo/v1/POST/deleteEnergyOrganization")
    Observable<Response<Object>> deleteEnergyOrganization(@Field("key") String key, @Field("organId") String organId);

    @FormUrlEncoded
    @POST("v2/POST/deleteEntryRecord")
    Observable<Response<Object>> deleteEntryRecord(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("v3/POST/deleteGroup")
    Observable<Response<Object>> deleteGroup(@Field("key") String key, @Field("groupId") String groupId);

    @FormUrlEncoded
    @POST("inspection/v2/POST/deleteInspectionRecords")
    Observable<Response<Object>> deleteInspectionRecords(@Field("key") String key, @Field("recordId") String recordId);

    @FormUrlEncoded
    @POST("v2/POST/deleteMachineAlertRule")
    Observable<Response<Object>> deleteMachineAlertRule(@Field("key") String key, @Field("ruleId") String ruleId);

    @FormUrlEncoded
    @POST("v3/POST/deleteMainStation")
    Observable<Response<Object>> deleteMainStation(@Field("key") String key, @Field("stationId") String stationId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteMaterialCheckRecords")
    Observable<Response<Object>> deleteMaterialCheckRecords(@Field("key") String key, @Field("checkId") String checkId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteMaterialReceive")
    Observable<Response<Object>> deleteMaterialReceive(@Field("key") String key, @Field("receiveId") String receiveId);

    @FormUrlEncoded
    @POST("v2/POST/deleteMessage")
    Observable<Response<Object>> deleteMessage(@Field("key") String key, @Field("msgIds") String msgIds);

    @FormUrlEncoded
    @POST("v2/POST/deleteMold")
    Observable<Response<Object>> deleteMold(@Field("key") String key, @Field("moldId") String moldId);

    /**
     * This is the same endpoint name as deleteCheckTaskFromConsolidatedTask, but under moldTally
     * instead of deviceTally. The Java name has to differ because both methods have identical
     * parameter lists. Both return AddSpotCheckResult.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/deleteCheckTaskFromConsolidatedTask")
    Observable<Response<AddSpotCheckResult>> deleteMoldCheckTaskFromConsolidatedTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId, @Field("pointCheckRecordIds") String pointCheckRecordIds);

    @FormUrlEncoded
    @POST("moldFix/v2/POST/deleteMoldFix")
    Observable<Response<Object>> deleteMoldFix(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("moldProtect/v2/POST/deleteMoldMaintenanceRecord")
    Observable<Response<Object>> deleteMoldMaintenanceRecord(@Field("key") String key, @Field("recordId") String recordId);

    /**
     * moldTally counterpart of deletePointCheckTask, which lives under deviceTally. It takes the
     * same pointCheckId field.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/deletePointCheckTask")
    Observable<Response<Object>> deleteMoldPointCheckTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId);

    @FormUrlEncoded
    @POST("v2/POST/deleteMonitorDevice")
    Observable<Response<Object>> deleteMonitorDevice(@Field("key") String key, @Field("machineId") String machineId);

    /**
     * The path keeps the spelling "Categary" while the method is spelled deleteMsgWithCategory.
     * Only the path string reaches the server, so it must stay as written when the name is
     * touched.
     */
    @FormUrlEncoded
    @POST("v2/POST/deleteMsgWithCategary")
    Observable<Response<Object>> deleteMsgWithCategory(@Field("key") String key, @Field("msgTypeIds") String msgTypeIds);

    @FormUrlEncoded
    @POST("v2/POST/deleteOrganizeMember")
    Observable<Response<Object>> deleteOrganizeMember(@Field("key") String key, @Field("pid") String pid, @Field("organizeType") String organizeType);

    @FormUrlEncoded
    @POST("v2/POST/deleteOtherDevice")
    Observable<Response<Object>> deleteOtherDevice(@Field("key") String key, @Field("machineId") String machineId);

    @FormUrlEncoded
    @POST("v2/POST/deleteParametricModifierRule")
    Observable<Response<Object>> deleteParametricModifierRule(@Field("key") String key, @Field("ruleId") String ruleId);

    @FormUrlEncoded
    @POST("v2/POST/deletePlan")
    Observable<Response<Object>> deletePlan(@Field("key") String key, @Field("planId") String planId);

    @FormUrlEncoded
    @POST("deviceTally/v2/POST/deletePointCheckTask")
    Observable<Response<Object>> deletePointCheckTask(@Field("key") String key, @Field("pointCheckId") String pointCheckId);

    @FormUrlEncoded
    @POST("v2/POST/deleteProcessData")
    Observable<Response<Object>> deleteProcessData(@Field("key") String key, @Field("craftId") String craftId);

    @FormUrlEncoded
    @POST("v2/POST/deleteProcessDiskFiles")
    Observable<Response<Object>> deleteProcessDiskFiles(@Field("key") String key, @Field("fileId") String fileId);

    @FormUrlEncoded
    @POST("v4/imm/POST/deleteProduct")
    Observable<Response<Object>> deleteProduct(@Field("key") String key, @Field("productId") String productId);

    @FormUrlEncoded
    @POST("v1/POST/deleteProductDefective")
    Observable<Response<Object>> deleteProductDefective(@Field("key") String key, @Field("unqualifiedId") String unqualifiedId);

    @FormUrlEncoded
    @POST("v1/imm/POST/deleteReturnByReturnId")
    Observable<Response<Object>> deleteReturnByReturnId(@Field("key") String key, @Field("returnId") String returnId);

    @FormUrlEncoded
    @POST("v1/POST/deleteSparePartRecord")
    Observable<Response<Object>> deleteSparePartRecord(@Field("key") String key, @Field("relationId") String relationId, @Field("sysType") String sysType);

    /**
     * deletePlan is a String field sent alongside taskNo. A null value is dropped from the form.
     */
    @FormUrlEncoded
    @POST("v2/POST/deleteTask")
    Observable<Response<Object>> deleteTask(@Field("key") String key, @Field("taskNo") String taskNo, @Field("deletePlan") String deletePlan);

    @FormUrlEncoded
    @POST("v2/POST/deleteWebLoginCodeStatus")
    Observable<Response<Object>> deleteWebLoginCodeStatus(@Field("key") String key, @Field("uuid") String uuid);

    /**
     * Unlike deviceFixPass, this call carries a returnReason field.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/deviceFixNotPass")
    Observable<Response<Object>> deviceFixNotPass(@Field("key") String key, @Field("recordId") String recordId, @Field("returnReason") String returnReason, @Field("processType") String processType);

    @FormUrlEncoded
    @POST("deviceFix/v2/POST/deviceFixPass")
    Observable<Response<Object>> deviceFixPass(@Field("key") String key, @Field("recordId") String recordId, @Field("processType") String processType);

    /**
     * This path segment starts with an upper-case letter, unlike its neighbours. URL paths are
     * case-sensitive, so it must stay exactly as written.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/DeviceProTimelySetting")
    Observable<Response<Object>> deviceProTimelySetting(@Field("key") String key, @Field("timely") String timely);

    /**
     * 是否特别关注设备
     * key：单点登录key
     * macId:设备id
     * isCancel: 取消或关注
     */
    //取消/关注该设备
    @FormUrlEncoded
    @POST("v2/POST/deviceSpecialAttention")
    Observable<Response<Object>> deviceSpecialAttention(@Field("key") String key, @Field("macId") String macId, @Field("isCancel") String isCancel);

    /**
     * Served under v1, while the other deviceTally call here uses v2. The reviewType and reason
     * values are passed through as given.
     */
    @FormUrlEncoded
    @POST("deviceTally/v1/POST/review")
    Observable<Response<Object>> deviceSpotCheckReview(@Field("key") String key, @Field("macCheckId") String macCheckId, @Field("reviewType") String reviewType, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("v1/POST/distributeMdParam")
    Observable<Response<Object>> distributeMdParam(@Query("key") String key, @Field("machineId") String machineId, @Field("mdParamId") String mdParamId);

    @FormUrlEncoded
    @POST("moldTest/v1/POST/distributeMoldTrial")
    Observable<Response<Object>> distributeMoldTrial(@Field("key") String key, @Field("recordId") String recordId, @Field("assignerId") String assignerId, @Field("assignerName") String assignerName);

    /**
     * page and the time bounds are Strings, sent unchanged. Any paging arithmetic happens at the
     * caller.
     */
    @GET("v2/GET/downtimeRecord")
    Observable<Response<List<DowntimeRecordResult>>> downtimeRecord(@Query("key") String key, @Query("timeType") String timeType, @Query("startTime") String startTime, @Query("endTime") String endTime,
                                                                    @Query("page") String page, @Query("macId") String macId);

    /**
     * All twelve parameters are Strings, so swapping two arguments at a call site still compiles
     * and sends each value under the wrong field name. Only the order of this list guards against
     * that.
     */
    @FormUrlEncoded
    @POST("v2/POST/editBadProductDetail")
    Observable<Response<Object>> editBadProductDetail(@Field("key") String key, @Field("recordId") String recordId, @Field("badReasonId") String badReasonId, @Field("badNumber") String badNumber,
                                                      @Field("productionDate") String productionDate, @Field("shiftId") String shiftId, @Field("note") String note, @Field("imgs") String imgs,
                                                      @Field("defectiveWeight") String defectiveWeight, @Field("entryMode") String entryMode, @Field("productWeight") String productWeight,
                                                      @Field("customs") String customs);

    /**
     * The same hazard applies across nineteen String parameters. Callers must keep exactly this
     * order, because the compiler cannot catch a misplaced value.
     */
    @FormUrlEncoded
    @POST("highnet_equ_rinfo/v1/POST/editEnergyOrganization")
    Observable<Response<Object>> editEnergyOrganization(@Field("key") String key, @Field("organId") String organId, @Field("auxiliaryType") String auxiliaryType,
                                                        @Field("organizationName") String organizationName, @Field("agreement") String agreement, @Field("stationCode") String stationCode,
                                                        @Field("ipAddress") String ipAddress, @Field("accessType") String accessType, @Field("typeId") String typeId,
                                                        @Field("typeName") String typeName, @Field("parentId") String parentId, @Field("energyType") String energyType,
                                                        @Field("mutualInductanceRatio") String mutualInductanceRatio, @Field("relativeEquipmentId") String relativeEquipmentId,
                                                        @Field("location") String location, @Field("workShop") String workShop, @Field("supplier") String supplier,
                                                        @Field("supplierContact") String supplierContact, @Field("remark") String remark);



    /**
     * 编辑物料领用
     *
     * @param showType          领用类型,1=表示完成,0=取消完成,2=废弃
     * @param receiveDepartment 领用部门,物料编辑接口不需要传,生产编辑接口才需要传
     * @param departmentId      领用部门ID
     * @param taskInfoJson      生产需要传json字符串
     * 样例 [{"taskNo":"1212221115","mainStop":
     * 0,"materialList":[{"materialId":1,"materialNo":"1212221115","materialName":"
     * 化妆品瓶","pickingNum":5}]}] taskNo：任务编号 mainStop：0代表主任务，1代表副任务
     * materialList：领取物料明的细 materialId：物料ID materialNo：物料编号
     * materialName：物料名字 pickingNum：领取数量
     * @return Response
     */
    @POST("v2/imm/POST/editMaterialReceive")
    @FormUrlEncoded
    Observable<Response<Object>> editMaterialReceive(@Field("key") String key,
                                                     @Field("receiveId") String receiveId,
                                                     @Field("receiveNo") String receiveNo,
                                                     @Field("receiveType") String receiveType,
                                                     @Field("receiveDepartment") String receiveDepartment,
                                                     @Field("departmentId") String departmentId,
                                                     @Field("remark") String remark,
                                                     @Field("taskInfoJson") String taskInfoJson,
                                                     @Field("showType") String showType);

    /**
     * 编辑试模，试模-编辑
     *
     * @param recordId              试模ID
     * @param trialNo               试模单号
     * @param moldId                模号id，根据模号扫描后获取该ID上传
     * @param moldType              1=单模模具,2=通用模具,默认传1
     * @param productId             产品id，模号绑定的产品ID，前端模号扫描后获取
     * @param trialNum              试水数量，单模穴数*3与实际模穴哪个小，取哪一个
     * @param deviceId              选择的设备id， 若手动扫描设备，则填写扫描的设备id ，若选择现有的设备，则为选择的设备id
     * @param singleModeOutput      单模穴数
     * @param trialTime             试模时间
     * @param materialQty           物料数量
     * @param materialName          物料名称
     * @param productWeight         产品维护单重
     * @param tonerName             颜粉名称
     * @param tonerQty              颜粉数量
     * @param specificationAndModel 规格型号（用于兼容手工输入模的规格型号）
     * @param note                  备注
     * @param images                图片
     * @param generateTaskList      生成任务的集合
     * @param fixId                 维修任务id
     * @return
     */
    @POST("moldTest/v2/POST/editMoldTrial")
    @FormUrlEncoded
    Observable<Response<Object>> editMoldTrial(@Field("key") String key,
                                               @Field("recordId") String recordId,
                                               @Field("trialNo") String trialNo,
                                               @Field("moldId") String moldId,
                                               @Field("moldType") String moldType,
                                               @Field("productId") String productId,
                                               @Field("trialNum") String trialNum,
                                               @Field("generateTaskList") String generateTaskList,
                                               @Field("deviceId") String deviceId,
                                               @Field("singleModeOutput") String singleModeOutput,
                                               @Field("trialTime") String trialTime,
                                               @Field("materialQty") String materialQty,
                                               @Field("materialName") String materialName,
                                               @Field("productWeight") String productWeight,
                                               @Field("tonerName") String tonerName,
                                               @Field("tonerQty") String tonerQty,
                                               @Field("specificationAndModel") String specificationAndModel,
                                               @Field("note") String note,
                                               @Field("images") String images,
                                               @Field("fixId") String fixId);

    /**
     * 编辑计划
     *
     * @param planId 计划id
     */
    @POST("v2/POST/editPlan")
    @FormUrlEncoded
    Observable<Response<Object>> editPlan(@Field("key") String key,
                                          @Field("planId") String planId,
                                          @Field("planNo") String planNo,
                                          @Field("productId") String productId,
                                          @Field("planQty") String planQty,
                                          @Field("orderNo") String orderNo,
                                          @Field("planStartDate") String planStartDate,
                                          @Field("planEndDate") String planEndDate,
                                          @Field("productColorId") String productColorId,
                                          @Field("productColorName") String productColorName,
                                          @Field("customerName") String customerName,
                                          @Field("materialNo") String materialNo,
                                          @Field("materialName") String materialName,
                                          @Field("colorPowderName") String colorPowderName,
                                          @Field("colorPowderNo") String colorPowderNo,
                                          @Field("specificationModel") String specificationModel,
                                          @Field("remarks") String remarks,
                                          @Field("productWeight") String productWeight,
                                          @Field("materialQuantity") String materialQuantity,
                                          @Field("urgent") String urgent,
                                          @Field("customs") String customs);

    /**
     * 编辑工艺数据（或其他数据）：工艺知识库内所有数据的编辑
     *
     * @param craftId      工艺ID
     * @param title        标题
     * @param categoryName 工艺知识类型名字
     * @param objectKey    资源路径
     * @param scope        公开范围：1=公共,0=部分可见
     * @param permissUser  公开范围ids
     * @param permissRole  公开范围roleIds
     * @param author       作者
     * @param version      版本
     * @param note         说明
     */
    @POST("v2/POST/editProcessData")
    @FormUrlEncoded
    Observable<Response<Object>> editProcessData(@Field("key") String key,
                                                 @Field("craftId") String craftId,
                                                 @Field("title") String title,
                                                 @Field("categoryName") String categoryName,
                                                 @Field("objectKey") String objectKey,
                                                 @Field("scope") String scope,
                                                 @Field("permissUser") String permissUser,
                                                 @Field("permissRole") String permissRole,
                                                 @Field("author") String author,
                                                 @Field("version") String version,
                                                 @Field("note") String note);

    /**
     * 编辑不良品登记
     *
     * @param unqualifiedId   不良品id
     * @param unqualifiedNo   不良品单号
     * @param unqualifiedType 录入类型：0=正常,1=调机
     * @param planNo          计划单号
     * @param orderNo         销售订单号
     * @param orderNum        销售订单数量
     * @param machineId       设备id
     * @param machineNum      设备编号
     * @param machineName     设备名称
     * @param productId       产品id
     * @param productNum      产品编号
     * @param productName     产品名称
     * @param moldId          模具id
     * @param moldNum         模具编号
     * @param moldName        模具名称
     * @param spec            规格（产品实体上用到的属性
     * @param customerName    客户名称
     * @param defectiveDetail 不良信息
     * @param produceDate     生产时间
     * @param tour            生产班次
     * @param department      所属部门
     * @param departmentId    所属部门id
     * @param remark          备注
     * @param imgs            图片
     * @param returnFlag      错误提示返回标识：注意（复检之前前台先不传，待复检返回此标识后再传）
     * @param isRecord        是否需要作业记录自动填写：true=自动填写作业记录,false=不需要（前台调整机台、模具、产品后其它页面会根据此字段显示对应信息，否则不显示）
     * @return Response
     */
    @POST("v1/POST/editProductDefective")
    @FormUrlEncoded
    Observable<Response<Object>> editProductDefective(@Field("key") String key,
                                                      @Field("unqualifiedId") String unqualifiedId,
                                                      @Field("unqualifiedNo") String unqualifiedNo,
                                                      @Field("unqualifiedType") String unqualifiedType,
                                                      @Field("planNo") String planNo,
                                                      @Field("orderNo") String orderNo,
                                                      @Field("orderNum") String orderNum,
                                                      @Field("machineId") String machineId,
                                                      @Field("machineNum") String machineNum,
                                                      @Field("machineName") String machineName,
                                                      @Field("productId") String productId,
                                                      @Field("productNum") String productNum,
                                                      @Field("productName") String productName,
                                                      @Field("moldId") String moldId,
                                                      @Field("moldNum") String moldNum,
                                                      @Field("moldName") String moldName,
                                                      @Field("spec") String spec,
                                                      @Field("customerName") String customerName,
                                                      @Field("defectiveDetail") String defectiveDetail,
                                                      @Field("produceDate") String produceDate,
                                                      @Field("tour") String tour,
                                                      @Field("tourId") String tourId,
                                                      @Field("department") String department,
                                                      @Field("departmentId") String departmentId,
                                                      @Field("remark") String remark,
                                                      @Field("imgs") String imgs,
                                                      @Field("returnFlag") String returnFlag,
                                                      @Field("isRecord") String isRecord,
                                                      @Field("customs") String customs);

    /**
     * 编辑作业记录，注意暗灯之心参数需根据设备类型选择传递
     *
     * @param qtyEligible          合格产品产出数量
     * @param qtyDefectiveProducts 不良产品产出数量
     * @param personId             报工人id
     * @param productionRecordId   生产中的报工记录id(编辑/删除时需要传)(可为空,为空时走追溯逻辑)
     * @param recordId             标准追溯--记录id（编辑/删除时需要传可为空,为空时走追溯逻辑）
     * @param note                 备注
     * @param badData              不良数据
     * @param standardWeight       标准单重
     * @param entryMode            录入方式：0=单位,1=换算,2=分包
     * @param pieceWage            计件工资
     * @param productWeight        产品重量
     * @param unitPackage          换算录入单位包装
     * @param mantissaPackage      换算录入尾工包包装
     * @param standardPackage      换算录入标准包包装
     * @return Response
     */
    @POST("v3/POST/editReportingWork")
    @FormUrlEncoded
    Observable<Response<Object>> editReportingWork(@Field("key") String key,
                                                   @Field("qtyEligible") String qtyEligible,
                                                   @Field("qtyDefectiveProducts") String qtyDefectiveProducts,
                                                   @Field("personId") String personId,
                                                   @Field("productionRecordId") String productionRecordId,
                                                   @Field("recordId") String recordId,
                                                   @Field("note") String note,
                                                   @Field("badData") String badData,
                                                   @Field("standardWeight") String standardWeight,
                                                   @Field("defectiveWeight") String defectiveWeight,
                                                   @Field("entryMode") String entryMode,
                                                   @Field("pieceWage") String pieceWage,
                                                   @Field("productWeight") String productWeight,
                                                   @Field("unitPackage") String unitPackage,
                                                   @Field("mantissaPackage") String mantissaPackage,
                                                   @Field("standardPackage") String standardPackage,
                                                   @Field("custom") String custom);

    /**
     * 编辑任务详情
     *
     * @param taskNo                方案编号
     * @param colorId               产品色号ID
     * @param moldNo                模具编号
     * @param planStartTime         计划开始时间
     * @param planFinishTime        计划完成时间
     * @param macId                 设备ID
     * @param shiftId               班次ID
     * @param colorPowderNo         色粉编号
     * @param colorPowderName       色粉名称
     * @param singleMoldNo          单模
     * @param specifications        规格型号
     * @param materialsNo           物料编号
     * @param materialsName         物料名称
     * @param taskDescription       工序描述
     * @param planNotes             计划备注
     * @param planQuantity          计划数量
     * @param isPlanChange          计划是否修改（0=计划数量没有修改，1=计划数量有修改）
     * @param productColorName      产品名称
     * @param productWeight         产品维护重量
     * @param materialQuantity      物料数量
     * @param moldPosition          模具位置
     * @param planComments          注说明
     * @param customerName          客户名称
     * @return Response
     */
    @POST("v3/POST/editTaskDetails")
    @FormUrlEncoded
    Observable<Response<Object>> editTaskDetails(@Field("key") String key,
                                                 @Field("taskNo") String taskNo,
                                                 @Field("colorId") String colorId,
                                                 @Field("moldNo") String moldNo,
                                                 @Field("planStartTime") String planStartTime,
                                                 @Field("planFinishTime") String planFinishTime,
                                                 @Field("macId") String macId,
                                                 @Field("shiftId") String shiftId,
                                                 @Field("colorPowderNo") String colorPowderNo,
                                                 @Field("colorPowderName") String colorPowderName,
                                                 @Field("singleMoldNo") String singleMoldNo,
                                                 @Field("specifications") String specifications,
                                                 @Field("materialsNo") String materialsNo,
                                                 @Field("materialsName") String materialsName,
                                                 @Field("taskDescription") String taskDescription,
                                                 @Field("planNotes") String planNotes,
                                                 @Field("planQuantity") String planQuantity,
                                                 @Field("isPlanChange") String isPlanChange,
                                                 @Field("productColorName") String productColorName,
                                                 @Field("productWeight") String productWeight,
                                                 @Field("materialQuantity") String materialQuantity,
                                                 @Field("moldPosition") String moldPosition,
                                                 @Field("planComments") String planComments,
                                                 @Field("customerName") String customerName,
                                                 @Field("planNo") String planNo,
                                                 @Field("urgent") int urgent,
                                                 @Field("customs") String customs);

    /**
     * 根据模号终止换模
     *
     * @param deviceId 设备id，传模号过来（字段需要保留taskID）
     * @param mode     sweepTool=扫描工装,sweepMachine=扫描设备,fixMold=维修模具,mold=列表模具
     * @return Response
     */
    @POST("changeMold/v3/POST/endDieChange")
    @FormUrlEncoded
    Observable<Response<Object>> endDieChange(@Field("key") String key,
                                              @Field("deviceId") String deviceId,
                                              @Field("mode") String mode);

    /**
     * 结束(完成)任务
     * 根据任务编号结束任务。
     *
     * @param taskNo 任务编号
     * @return Response
     */
    @POST("v2/POST/endTask")
    @FormUrlEncoded
    Observable<Response<Object>> endTask(@Field("key") String key,
                                         @Field("taskNo") String taskNo);

    /**
     * 结束检查
     * 根据点检模板id，结束设备点检、模具点检、工位点检（其中一种）。
     *
     * @param templateId 模板id
     * @return Response
     */
    @POST("inspection/v2/POST/endThisInspection")
    @FormUrlEncoded
    Observable<Response<Object>> endThisInspection(@Field("key") String key,
                                                   @Field("templateId") String templateId);

    /**
     * 结束当前巡检
     *
     * @param checkId 巡检记录id
     * @return Response
     */
    @POST("v1/imm/POST/endThisMaterialCheck")
    @FormUrlEncoded
    Observable<Response<Object>> endThisMaterialCheck(@Field("key") String key,
                                                      @Field("checkId") String checkId);

    /**
     * 设备编号相应的设备中是否存在 4G 主站
     *
     * @return Response
     * data布尔值，true：表示存在，false：不存在
     */
    @GET("v1/GET/existFourGMainStation")
    Observable<Response<GetExistFourGMainStationResult>> existFourGMainStation(@Query("key") String key);

    /**
     * 退出登录
     * 此接口提供退出登录的功能登录成功后，通过此接口可以退出登录.
     *
     * @return Response
     */
    @POST("v2/POST/exitLogin")
    @FormUrlEncoded
    Observable<Response<Object>> exitLogin(@Field("key") String key);

    /**
     * 选择任务，退出未选择任务的接口，判断后台是否还有其他正在进行的任务，当后台最后一个任务完成时，退出用户，需要重新登录
     *
     * @param planNos 计划编号，valueof任务处于“生产中”、“暂停”、“报修”、“待检”、"换料中"状态下的计划编号(逗号进行分隔)。
     * @param taskNos 任务编号，valueof任务处于“生产中”、“暂停”、“报修”、“待检”、"换料中"状态下的任务编号(逗号进行分隔)。
     * @return Response
     */
    @GET("v2/GET/exitNotChoseTask")
    Observable<Response<ExitNotChoseTaskResult>> exitNotChoseTask(@Query("key") String key,
                                                                  @Query("planNos") String planNos,
                                                                  @Query("taskNos") String taskNos);

    /**
     * 意见反馈
     * 此接口意见反馈功能
     * 程序提交bug可通过此接口提交自己遇到的问题或者意见建议，便于之后版本的升级完善
     *
     * @param contentsViews 内容，意见反馈，bug描述，建议内容等
     * @param images        图片：多张图片用英文逗号隔开的字符串
     * @return 响应消息
     */
    @POST("v2/POST/feedback")
    @FormUrlEncoded
    Observable<Response<Object>> feedback(@Field("key") String key,
                                          @Field("contentsViews") String contentsViews,
                                          @Field("images") String images);

    /**
     * 根据归还数据id填写归还数据结论
     *
     * @param returnId 归还数据id
     * @param result   结论
     * @param remark   备注
     * @param pics     图片
     * @return Response
     */
    @POST("v1/imm/POST/fillConclusionByReturnId")
    @FormUrlEncoded
    Observable<Response<Object>> fillConclusionByReturnId(@Field("key") String key,
                                                          @Field("returnId") String returnId,
                                                          @Field("result") String result,
                                                          @Field("remark") String remark,
                                                          @Field("pics") String pics);

    /**
     * 填写停机原因
     *
     * @param reasonId 停机原因ID
     * @param note     备注
     * @param recordId recordId
     * @return Response
     */
    @POST("v2/POST/fillOutTheReasonsForDowntime")
    @FormUrlEncoded
    Observable<Response<Object>> fillOutTheReasonsForDowntime(@Field("key") String key,
                                                              @Field("reasonId") String reasonId,
                                                              @Field("note") String note,
                                                              @Field("recordId") String recordId);


    /**
     * 根据二维码替代码搜索该二维码的相关信息（物料、模具、工具、设备）
     *
     * @param QRCodeReplacement 二维码替代码
     * @return Response
     */
    @GET("v1/GET/findByQR")
    Observable<Response<FindByQREntity>> findByQR(@Query("key") String key,
                                                  @Query("QRCodeReplacement") String QRCodeReplacement);

    /**
     * 通过用户id查询其所属部门
     *
     * @return
     */
    @GET("v1/imm/GET/findDepartmentByUserId")
    Observable<Response<DepartmentEntity>> findDepartmentByUserId(@Query("key") String key);

    /**
     * 根据生产id找关联的物料
     *
     * @param produceId 生产id
     * @return result
     */
    @GET("v1/imm/GET/findMaterialByProduce")
    Observable<Response<List<ChooseMaterialEntity>>> findMaterialByProduce(@Query("key") String key,
                                                                           @Query("taskNo") String taskNo,
                                                                           @Query("produceId") String produceId);

    /**
     * 查询领料信息
     *
     * @param taskNo     方案编号
     * @param materialId 物料ID
     * @return Response
     */
    @GET("v1/imm/GET/findMaterialGetRecord")
    Observable<Response<MaterialReceiveEntity>> findMaterialGetRecord(@Query("key") String key,
                                                                      @Query("taskNo") String taskNo,
                                                                      @Query("materialId") String materialId);

    /**
     * 获取物料列表信息
     *
     * @return
     */
    @GET("v1/imm/GET/findMaterialList")
    Observable<Response<List<ChooseMaterialEntity>>> findMaterialList(@Query("key") String key);

    /**
     * 获取物料领用列表
     * 查询申请记录,领用状态,
     * receiveState =0表示申请记录 状态全部状态,在用户列表登录的用户-待完成申请中查询到 1=进行中,2=完成
     * receiveState =1/2 表示状态为完成的申请 (此时无待完成选项无比筛选)
     * receiveType:掌上版使用的是 1=物料申请 2=物料归还 (0=全部,1=物料申请,2=物料归还)
     *
     * @return Response
     */
    @GET("v1/imm/GET/findMaterialReceiveRecords")
    Observable<Response<List<MaterialReceiveListEntity>>> findMaterialReceiveRecords(@Query("key") String key,
                                                                                     @Query("receiveState") String receiveState,
                                                                                     @Query("receiveType") String receiveType,
                                                                                     @Query("applyType") String applyType,
                                                                                     @Query("pageIndex") String pageIndex);

    /**
     * 获取生产列表
     *
     * @return result
     */
    @GET("v1/imm/GET/findProduceList")
    Observable<Response<List<ProduceEntity>>> findProduceList(@Query("key") String key,
                                                               @Query("taskNo") String taskNo);

    /**
     * 查询主任务的停机原因
     *
     * @param taskNo 任务编号
     * @return
     */
    @GET("v1/imm/GET/findStopReason")
    Observable<Response<String>> findStopReason(@Query("key") String key,
                                                @Query("taskNo") String taskNo);

    /**
     * 查询可领取的物料信息
     *
     * @param taskNo 任务编号
     * @return Response
     */
    @GET("v1/imm/GET/findTaskMaterialInfo")
    Observable<Response<List<ChooseMaterialEntity>>> findTaskMaterialInfo(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 完成设备维修单
     *
     * @param recordId        记录id
     * @param mainFixManId    主修人id
     * @param fixObjId        维修对象id
     * @param questionTypeId  异常原因id
     * @param fixResultId     维修结果
     * @param fixCase         维修案例
     * @param images          图片
     * @param helpFixManId    协修
     * @param processType     流程类型：0-不另起流程，1-另起流程start，2-另起流程接单receiveOrder
     * @param note            备注
     * @param cost            维修费用
     * @param fixCompleteCheck 故障排除检查：0=故障已排除且平稳运行,1=故障仍然存在/未平稳运行
     * @param pid             节点id
     * @param sparePartJson   备件维修列表
     * @param repairEndTime   维修结束时间
     * @return Response
     */
    @POST("deviceFix/v2/POST/finishDeviceFixProcess")
    @FormUrlEncoded
    Observable<Response<Object>> finishDeviceFixProcess(@Field("key") String key,
                                                        @Field("recordId") String recordId,
                                                        @Field("mainFixManId") String mainFixManId,
                                                        @Field("fixObjId") String fixObjId,
                                                        @Field("questionTypeId") String questionTypeId,
                                                        @Field("fixResultId") String fixResultId,
                                                        @Field("fixCase") String fixCase,
                                                        @Field("images") String images,
                                                        @Field("helpFixManId") String helpFixManId,
                                                        @Field("processType") String processType,
                                                        @Field("note") String note,
                                                        @Field("cost") String cost,
                                                        @Field("fixCompleteCheck") String fixCompleteCheck,
                                                        @Field("pid") String pid,
                                                        @Field("sparePartJson") String sparePartJson,
                                                        @Field("repairEndTime") String repairEndTime,
                                                        @Field("customs") String customs);

    /**
     * 结束维保记录
     *
     * @param protectRecordId 保养记录ID
     * @return response
     */
    @POST("deviceProtect/v2/POST/finishDeviceProtect")
    @FormUrlEncoded
    Observable<Response<Object>> finishDeviceProtect(@Field("key") String key,
                                                     @Field("protectRecordId") String protectRecordId);

    /**
     * 完成模具维修单流程
     *
     * @param recordId        记录id
     * @param mainFixManId    主修人id
     * @param fixObjId        维修对象id
     * @param questionTypeId  异常原因
     * @param fixResultId     维修结果
     * @param fixCase         维修案例
     * @param images          图片
     * @param helpFixManId    协修人id
     * @param processType     流程类型：0=结束,1=转派,2=申请审批流程,3=再次维修,4=多人申请审批流程
     * @param note            备注
     * @param trial           能否试模
     * @param cost            维修费用
     * @param fixCompleteCheck 故障排除检查：0=故障已排除且平稳运行,1=故障仍然存在/未平稳运行
     * @param pid             节点id
     * @param sparePartJson   备件维修列表
     * @param repairEndTime   维修结束时间
     * @return Response
     */
    @POST("moldFix/v2/POST/finishMoldFixProcess")
    @FormUrlEncoded
    Observable<Response<Object>> finishMoldFixProcess(@Field("key") String key,
                                                      @Field("recordId") String recordId,
                                                      @Field("mainFixManId") String mainFixManId,
                                                      @Field("fixObjId") String fixObjId,
                                                      @Field("questionTypeId") String questionTypeId,
                                                      @Field("fixResultId") String fixResultId,
                                                      @Field("fixCase") String fixCase,
                                                      @Field("images") String images,
                                                      @Field("helpFixManId") String helpFixManId,
                                                      @Field("processType") String processType,
                                                      @Field("note") String note,
                                                      @Field("trial") String trial,
                                                      @Field("cost") String cost,
                                                      @Field("fixCompleteCheck") String fixCompleteCheck,
                                                      @Field("pid") String pid,
                                                      @Field("sparePartJson") String sparePartJson,
                                                      @Field("repairEndTime") String repairEndTime,
                                                      @Field("customs") String customs);

    /**
     * 结束模具点检
     * 根据模板id，结束模具点检。
     *
     * @param pointCheckId 点检模板id
     * @return Response
     */
    @POST("moldTally/v2/POST/finishMoldPointCheck")
    @FormUrlEncoded
    Observable<Response<Object>> finishMoldPointCheck(@Field("key") String key,
                                                      @Field("pointCheckId") String pointCheckId);

    /**
     * 结束模具保养记录
     *
     * @param protectRecordId 保养记录ID
     * @return response
     */
    @POST("moldProtect/v2/POST/finishMoldProtect")
    @FormUrlEncoded
    Observable<Response<Object>> finishMoldProtect(@Field("key") String key,
                                                   @Field("protectRecordId") String protectRecordId);

    /**
     * 结束设备点检
     * 根据点检记录，结束当前点检。
     *
     * @param pointCheckId 设备点检模板id
     * @return response
     */
    @POST("deviceTally/v2/POST/finishPointCheck")
    @FormUrlEncoded
    Observable<Response<Object>> finishPointCheck(@Field("key") String key,
                                                  @Field("pointCheckId") String pointCheckId);

    /**
     * 执行领用完成
     * 执行领用完成
     *
     * @param receiveId 记录id
     * @return Response
     */
    @POST("v1/imm/POST/finishReceive")
    @FormUrlEncoded
    Observable<Response<Object>> finishReceive(@Field("key") String key,
                                               @Field("receiveId") String receiveId);

    /**
     * 生成设备维修任务号
     * 生成设备维修任务号。
     *
     * @return Response
     */
    @GET("deviceFix/v1/GET/generateEquipmentRepairNo")
    Observable<Response<String>> generateEquipmentRepairNo(@Query("key") String key);

    /**
     * 根据业务单号拼接生成领用单号
     *
     * @return Response
     */
    @GET("v1/imm/GET/generateMaterialCheckoutNo")
    Observable<Response<String>> generateMaterialCheckoutNo(@Query("key") String key);

    /**
     * 根据业务单号拼接生成模具维修任务号
     * 生成模具维修任务号。
     *
     * @return Response
     */
    @GET("moldFix/v1/GET/generateMoldRepairNo")
    Observable<Response<String>> generateMoldRepairNo(@Query("key") String key);

    /**
     * 根据业务单号生成领用单号
     *
     * @return Response
     */
    @GET("v1/imm/GET/generateReturnNo")
    Observable<Response<NorroToNoEntity>> generateReturnNo(@Query("key") String key);

    /**
     * 查询有4G主站的设备统计信息：在线、离线、报警中各多少台
     *
     * @return Response
     */
    @GET("v1/GET/get4gMainStationInfo")
    Observable<Response<UseRateReportFormData>> get4gMainStationInfo(@Query("key") String key);

    /**
     * 查询该设备所有在生产任务信息
     * 查询该设备所有在生产任务信息。
     *
     * @param macId 设备ID
     * @return Response
     */
    @GET("v2/GET/getAListTasksOnMac")
    Observable<Response<List<TasksOnMacResult>>> getAListTasksOnMac(@Query("key") String key,
                                                                    @Query("macId") String macId);

    /**
     * 获取操作按钮弹出信息
     * 获取操作按钮弹出信息。
     *
     * @param btnId      按钮编号
     * @param processId  流程编号（编辑时，根据（流程编号、按钮编号、关联id）查询相应步骤信息）
     * @param relativeId 关联id
     * @return Response
     */
    @GET("processHandle/v2/GET/getActionInfoForButton")
    Observable<Response<GetActionInfoForButtonEntity>> getActionInfoForButton(@Query("key") String key,
                                                                              @Query("btnId") String btnId,
                                                                              @Query("processId") String processId,
                                                                              @Query("relativeId") String relativeId);

    /**
     * 获取是否含有增加设备权限
     *
     * @param key
     * @return
     */
    @GET("v2/GET/getAddDevicePermission")
    Observable<Response<GetAddDevicePermissionResult>> getAddDevicePermission(@Query("key") String key);

    /**
     * 查询设备报警记录
     * 查询设备报警记录
     *
     * @param auxiliaryId
     * @return Response
     */
    @GET("highnet_equ_rinfo/v2/GET/getAlarmRecordAuxiliaryMac")
    Observable<Response<List<AlarmRecordAuxiliaryMacEntity>>> getAlarmRecordAuxiliaryMac(@Query("key") String key,
                                                                                         @Query("pageIndex") String pageIndex,
                                                                                         @Query("auxiliaryId") String auxiliaryId);

    /**
     * 获取企业配置的所有报警类型
     *
     * @param key
     * @return
     */
    @GET("highnet_alert/v2/GET/getAllAlarmNotifyTarget")
    Observable<Response<List<NotifyTargetEntity>>> getAllAlarmNotifyTarget(@Query("key") String key);

    /**
     * 查询所有设备名称分类
     * 查询所有设备名称分类
     *
     * @param enterpriseId
     * @return Response
     */
    @GET("v2/GET/getAllDeviceNameCategories")
    Observable<Response<List<GetAllDeviceNameCategoriesResult>>> getAllDeviceNameCategories(@Query("key") String key,
                                                                                            @Query("enterpriseId") String enterpriseId);

    /**
     * 得到所有执行人和相关的链接信息
     *
     * @param departmentId 部门id（include设置为ture时，departmentId才有效）
     * @param roleId       角色id（include设置为ture时，roleId才有效）
     * @param searchTerms  搜索内容
     * @param linkType     链接类型，1=筛选选择部门,2=排机任务中更换执行人...
     * @param sysType      系统类型，2=掌上系统,3=质量系统,4=模具系统,5=采购系统
     * @param id           根据任务编号id
     * @return
     */
    @GET("v1/GET/getAllExecutorWithLink")
    Observable<Response<UserGroupEntity>> getAllExecutorWithLink(@Query("key") String key,
                                                                 @Query("departmentId") String departmentId,
                                                                 @Query("roleId") String roleId,
                                                                 @Query("searchContent") String searchTerms,
                                                                 @Query("linkType") String linkType,
                                                                 @Query("sysType") String sysType,
                                                                 @Query("id") String id);


    /**
     * 查询指定设备上所有生产任务
     *
     * @param showType       展示类型：1=全部任务,2=历史任务,3=当前任务,4=待检任务
     * @param machineID      设备id
     * @param timeType       时间类型：1=日期查询,2=任务开始结束时间查询,3=任务完成时间查询
     * @param startTime      开始时间：yyyy-MM-dd HH:mm:ss
     * @param endTime        结束时间：yyyy-MM-dd HH:mm:ss
     * @param taskType       任务类型：0=排产任务,1=临时任务
     * @param pageIndex      页码
     * @param searchContent  搜索内容
     * @param pageEnable     是否分页：true=分页,false=不分页
     * @param includeWaitCheck  当showType=4时该字段不起作用：判断是否前端显示待检查任务任务：true=显示,false=不显示
     * @param taskNo         任务编号
     * @param productId      产品id
     * @param receiveType    物料绑定状态：1=已完全绑定,0=未绑定
     * @param productIds     颜色id
     * @return Response
     */
    @GET("v2/GET/getAllMacTaskListDynamic")
    Observable<Response<GetAllMacTaskListDynamicEntity>> getAllMacTaskListDynamic(@Query("key") String key,
                                                                                  @Query("showType") String showType,
                                                                                  @Query("machineID") String machineID,
                                                                                  @Query("timeType") String timeType,
                                                                                  @Query("shift") String shift,
                                                                                  @Query("startTime") String startTime,
                                                                                  @Query("endTime") String endTime,
                                                                                  @Query("taskType") String taskType,
                                                                                  @Query("pageIndex") String pageIndex,
                                                                                  @Query("searchContent") String searchContent,
                                                                                  @Query("pageEnable") String pageEnable,
                                                                                  @Query("includeWaitCheck") String includeWaitCheck,
                                                                                  @Query("taskNo") String taskNo,
                                                                                  @Query("productId") String productId,
                                                                                  @Query("receiveType") String receiveType,
                                                                                  @Query("productIds") String productIds);

    /**
     * Same query parameters as getAllMacTaskListDynamic, in the same order, and the same
     * GetAllMacTaskListDynamicEntity result, but sent to the v2/imm path. Keep the two signatures
     * in step so callers can switch between them by passing the same arguments. Every value
     * travels as text, so numbers and flags such as pageEnable must be passed as strings like
     * "true" or "1". Retrofit leaves any argument passed as null out of the query string entirely,
     * so a null shift or productIds sends no parameter rather than an empty one.
     */
    @GET("v2/imm/GET/getAllMacTaskListDynamicForMaterial")
    Observable<Response<GetAllMacTaskListDynamicEntity>> getAllMacTaskListDynamicForMaterial(@Query("key") String key,
                                                                                  @Query("showType") String showType,
                                                                                  @Query("machineID") String machineID,
                                                                                  @Query("timeType") String timeType,
                                                                                  @Query("shift") String shift,
                                                                                  @Query("startTime") String startTime,
                                                                                  @Query("endTime") String endTime,
                                                                                  @Query("taskType") String taskType,
                                                                                  @Query("pageIndex") String pageIndex,
                                                                                  @Query("searchContent") String searchContent,
                                                                                  @Query("pageEnable") String pageEnable,
                                                                                  @Query("includeWaitCheck") String includeWaitCheck,
                                                                                  @Query("taskNo") String taskNo,
                                                                                  @Query("productId") String productId,
                                                                                  @Query("receiveType") String receiveType,
                                                                                  @Query("productIds") String productIds);


    /**
     * 根据任务fzTaskNo查询、更新所有任务绑定、解绑的物料
     *
     * @param machineID     设备id
     * @param timeType      时间类型：1=日期查询,2=任务开始结束时间查询,3=任务完成时间查询
     * @param startTime     开始时间：yyyy-MM-dd HH:mm:ss
     * @param endTime       结束时间：yyyy-MM-dd HH:mm:ss
     * @param pageIndex     页码
     * @param pageEnable    是否分页：true=分页,false=不分页
     * @return Response
     */
    @GET("v1/imm/GET/getAllMaterialBinds2")
    Observable<Response<List<MaterialTaskEntity>>> getAllMaterialBinds2(@Query("key") String key,
                                                                        @Query("machineID") String machineID,
                                                                        @Query("timeType") String timeType,
                                                                        @Query("shift") String shift,
                                                                        @Query("startTime") String startTime,
                                                                        @Query("endTime") String endTime,
                                                                        @Query("pageIndex") String pageIndex,
                                                                        @Query("pageEnable") String pageEnable);

    /**
     * 获取人员信息
     * type=1,只返回启用人员信息，type=2,只返回禁用的人员信息，其他后值，返回启用和禁用的人员信息
     *
     * @return List
     */
    @GET("v2/GET/getAllPeoples")
    Observable<Response<List<SimplePersonInfo>>> getAllPeoples(@Query("key") String key,
                                                               @Query("enabled") String enabled);

    /**
     * 得到所有人员和相关的链接信息
     *
     * @param linkType     链接类型，1=筛选选择人员
     * @param sysType      系统类型，2=掌上系统
     * @param roleId       角色id（include设置为ture时，roleId才有效）
     * @param departmentId 部门id（include设置为ture时，departmentId才有效）
     * @param id           根据任务编号id
     * @return 用户组
     */
    @GET("v2/GET/getAllPersonWithLink")
    Observable<Response<UserGroupEntity>> getAllPersonWithLink(@Query("key") String key,
                                                               @Query("linkType") String linkType,
                                                               @Query("sysType") String sysType,
                                                               @Query("roleId") String roleId,
                                                               @Query("departmentId") String departmentId,
                                                               @Query("id") String id);


    /**
     * 获取所有的停机原因
     * 获取所有的停机原因
     *
     * @return Response
     */
    @GET("v2/GET/getAllTheReasonsForDowntime")
    Observable<Response<List<StopReasonResult>>> getAllTheReasonsForDowntime(@Query("key") String key);

    /**
     * 查询所有上传分类
     * 查询所有上传分类
     *
     * @param enterpriseId
     * @return Response
     */
    @GET("v2/GET/getAllUploadCategories")
    Observable<Response<List<GetAllUploadCategoriesResult>>> getAllUploadCategories(@Query("key") String key,
                                                                                    @Query("enterpriseId") String enterpriseId);

    /**
     * 查询设备下所有辅机的实时状态
     * 查询设备下所有辅机的实时状态，每个数组为一状态存在多个参数。
     *
     * @param macId 设备ID
     * @return Response
     */
    @GET("highnet_equ_rinfo/v2/GET/getAnOverviewAuxiliaries")
    Observable<Response<List<GetAnOverviewAuxiliariesEntity>>> getAnOverviewAuxiliaries(@Query("key") String key,
                                                                                        @Query("macId") String macId);

    /**
     * 判断apk权限
     * 根据传参，判断操作权限。
     *
     * @param pid   pid
     * @param pType 如果传0只验证用户是否在该id才有权限，1=该id的上一级，机台下的任务行员可以操作,2=该id父级下的所有机台
     * @return Response
     */
    @GET("v3/GET/getAppPermit")
    Observable<Response<List<AppPermitResult>>> getAppPermit(@Query("key") String key,
                                                             @Query("pid") String pid,
                                                             @Query("pType") String pType);

    /**
     * Unlike every other call in this interface, this one sends no key parameter; attachmentId is
     * the only query value. Its path also has no version segment and no GET marker. Like the other
     * paths here, it has no leading slash, so Retrofit resolves it against the base URL's path
     * rather than the host root. A null attachmentId is dropped from the query string, so the
     * request then goes out with no parameters at all.
     */
    @GET("framework/base/attachmentManage/getAttachmentPreviewUrl")
    Observable<Response<AttachFilePreviewEntity>> getAttachFilePreviewInfo(
            @Query("attachmentId") String attachmentId);

    /**
     * 获取自动审核状态接口 data：Integer（1=自动审核开关状态，其他=无效）
     *
     * @param key
     * @return Response
     */
    @GET("v2/GET/getAutoAuditStatus")
    Observable<Response<GetAutoAuditStatusEntity>> getAutoAuditStatus(@Query("key") String key);

    /**
     * 自动生成生产计划编号
     *
     * @param isDefault true=取默认计划号,false=未取默认计划号
     * @return Response
     */
    @GET("v2/GET/getAutomaticPlanNumber")
    Observable<Response<List<AutomaticPlanNumberResult>>> getAutomaticPlanNumber(@Query("key") String key,
                                                                                 @Query("isDefault") String isDefault);

    /**
     * 查询设备下所有辅机的实时状态
     * 查询设备下所有辅机的实时状态，每个数组为一状态存在多个参数。
     *
     * @param macId 设备ID
     * @return Response
     */
    @GET("highnet_equ_rinfo/v2/GET/getAuxiliariesAndStatus")
    Observable<Response<List<AuxiliariesAndStatusEntity>>> getAuxiliariesAndStatus(@Query("key") String key,
                                                                                    @Query("macId") String macId);

    /**
     * 根据产品 id 查询与之相关联的产品零部件 id
     *
     * @param productId 产品id
     * @return Response
     */
    @GET("v2/GET/getBOMChildProduct")
    Observable<Response<List<BomChildrenEntity>>> getBOMChildProduct(@Query("key") String key,
                                                                     @Query("productId") String productId);

    /**
     * 获取所有可转派的设备维修单
     *
     * @param deviceId    设备ID
     * @param dataType    数据类型 0=所有关联人（我发起的）,1=待派工,2=待办事项,3=已办事项（可无用）,4=抄送我的（默认）
     * @param pageIndex   页码
     * @param processType 流程类型：0=不另起流程,1=发起维修,2=再次维修,3=多人申请审批流程
     * @param searchType  查询类型（0或者-1=维修编号,1=生产中任务编号,2=维修任务描述）
     * @return Response
     */
    @GET("deviceFix/v2/GET/getBackAssignDeviceFixList")
    Observable<Response<List<DeviceFixBackResult>>> getBackAssignDeviceFixList(@Query("key") String key,
                                                                                 @Query("deviceId") String deviceId,
                                                                                 @Query("dataType") String dataType,
                                                                                 @Query("pageIndex") String pageIndex,
                                                                                 @Query("processType") String processType,
                                                                                 @Query("searchType") String searchType);

    /**
     * 获取所有可转派的模具维修单
     *
     * @param moldId      模具ID
     * @param dataType    数据类型 0=所有关联人（我发起的）,1=待派工,2=待办事项,3=已办事项（可无用）,4=抄送我的（默认）
     * @param pageIndex   页码
     * @param processType 流程类型：0=不另起流程,1=发起维修,2=再次维修,3=多人申请审批流程
     * @return Response
     */
    @GET("moldFix/v2/GET/getBackAssignMoldFixList")
    Observable<Response<List<MoldFixBackResult>>> getBackAssignMoldFixList(@Query("key") String key,
                                                                              @Query("moldId") String moldId,
                                                                              @Query("dataType") String dataType,
                                                                              @Query("pageIndex") String pageIndex,
                                                                              @Query("processType") String processType);

    /**
     * 获取一条或多条方案下的模具，同一个方案只能存在一个主模或多个副模
     *
     * @param taskNos 任务编号可以传多个编号，用逗号隔开带批量操作
     * @return Response
     */
    @GET("v1/GET/getBatchTaskDetails")
    Observable<Response<BatchEditTaskEntity>> getBatchTaskDetails(@Query("key") String key,
                                                                  @Query("taskNos") String taskNos);



    /**
     * 呼叫 - 我召
     *
     * @param key       :
     * @param machineId :
     * @param callType  :
     * @param myCall    :
     */
    @GET("v2/GET/getCallConfirmList")
    Observable<Response<List<CallListEntity>>> getCallConfirmList(@Query("key") String key,
                                                                  @Query("machineId") String machineId,
                                                                  @Query("callType") String callType,
                                                                  @Query("myCall") String myCall,
                                                                  @Query("page") String page);

    /**
     * 呼叫 - 详情
     *
     * @param key : 用户key
     * @param id  : 呼叫详情的ID
     */
    @GET("v2/GET/getCallDetailInfo")
    Observable<Response<CallDetailEntity>> getCallDetailInfo(@Query("key") String key,
                                                             @Query("id") String id);

    /**
     * 呼叫 - 已处理
     *
     * @param key
     * @param machineId
     * @param callType
     * @param myCall
     * @param page
     */
    @GET("v2/GET/getCallEndProcessed")
    Observable<Response<List<CallListEntity>>> getCallEndProcessed(@Query("key") String key,
                                                                   @Query("machineId") String machineId,
                                                                   @Query("callType") String callType,
                                                                   @Query("myCall") String myCall,
                                                                   @Query("page") String page);

    /**
     * 获取处理呼叫信息
     *
     * @param key
     * @param relativeId : 呼叫id
     */
    @GET("v2/GET/getCallInfoToProcess")
    Observable<Response<GetCallInfoToProcessEntity>> getCallInfoToProcess(@Query("key") String key,
                                                                          @Query("relativeId") String relativeId);

    /**
     * 呼叫 - 待处理
     *
     * @param key
     * @param machineId
     * @param callType
     * @param myCall
     * @param page
     */
    @GET("v2/GET/getCallPending")
    Observable<Response<List<CallListEntity>>> getCallPending(@Query("key") String key,
                                                              @Query("machineId") String machineId,
                                                              @Query("callType") String callType,
                                                              @Query("myCall") String myCall,
                                                              @Query("page") String page);

    /**
     * 呼叫 - 处理中
     *
     * @param key
     * @param machineId
     * @param callType
     * @param myCall
     * @param page
     */
    @GET("v2/GET/getCallProcessing")
    Observable<Response<List<CallListEntity>>> getCallProcessing(@Query("key") String key,
                                                                 @Query("machineId") String machineId,
                                                                 @Query("callType") String callType,
                                                                 @Query("myCall") String myCall,
                                                                 @Query("page") String page);

    /**
     * 呼叫 - 统计
     *
     * @param key       :
     * @param machineId :设备id
     * @param callType  :呼叫类型id
     * @param myCall    :是否我的呼叫
     */
    @GET("v2/GET/getCallQty")
    Observable<Response<CallQtyEntity>> getCallQty(@Query("key") String key,
                                                   @Query("machineId") String machineId,
                                                   @Query("callType") String callType,
                                                   @Query("myCall") String myCall);

    /**
     * 呼叫记录
     *
     * @param key
     * @param machineId
     * @param callTypeId
     * @return
     */
    @GET("v2/GET/getCallRecords")
    Observable<Response<List<CallRecordResult>>> getCallRecords(@Query("key") String key,
                                                                @Query("machineId") String machineId,
                                                                @Query("callTypeId") String callTypeId);

    /**
     * 检查设备故障
     *
     * @param key         :
     * @param deviceId    :
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）、我报修（40）
     * @param processType : 状态，待处理（101）、已维修待检（204）、已检待确（304）, 反馈的传（304），顺序：101 > 204 > 304
     * @return
     */
    @GET("deviceFix/v2/GET/getCheckDeviceFixList")
    Observable<Response<List<GetCheckDeviceFixListEntity>>> getCheckDeviceFixList(@Query("key") String key,
                                                                                  @Query("deviceId") String deviceId,
                                                                                  @Query("dataType") String dataType,
                                                                                  @Query("processType") String processType,
                                                                                  @Query("searchType") String searchType);

    /**
     * 检查模具故障
     *
     * @param key         :
     * @param moldId      :
     * @param dataType    :
     * @param processType :
     * @return
     */
    @GET("moldFix/v2/GET/getCheckMoldFixList")
    Observable<Response<List<GetCheckMoldFixListEntity>>> getCheckMoldFixList(@Query("key") String key,
                                                                              @Query("moldId") String moldId,
                                                                              @Query("dataType") String dataType,
                                                                              @Query("processType") String processType);

    /**
     * 校验扫码设备ID
     *
     * @param key
     * @param scanCode :
     * @return
     */
    @GET("v1/GET/getCheckScanCode")
    Observable<Response<String>> getCheckScanCode(@Query("key") String key,
                                                  @Query("scanCode") String scanCode);

    /**
     * 获取成色 - 关联的 - 成品
     *
     * @param key
     * @param productId :成品ID
     */
    @GET("v4/imm/GET/getColorTheProductAssociation")
    Observable<Response<ProductColorResult>> getColorTheProductAssociation(@Query("key") String key,
                                                                           @Query("productId") String productId);

    /**
     * 获取社区地址
     *
     * @param key
     */
    @GET("v2/GET/getCommunityAddress")
    Observable<GetCommunityAddressResult> getCommunityAddress(@Query("key") String key);

    /**
     * 获取完成率权重配置
     *
     * @param key
     */
    @GET("v2/GET/getCompletionRateRuleSettings")
    Observable<Response<GetCompletionRateRuleSettingsEntity>> getCompletionRateRuleSettings(@Query("key") String
                                                                                                    key);

    /**
     * 获取结论信息
     *
     * @param key
     * @param recordId
     * @return
     */
    @GET("moldTest/v2/GET/getConclusionInfoForMoldTrial")
    Observable<Response<TrialMoldConclusionEntity>> getConclusionInfoForMoldTrial(@Query("key") String key,
                                                                                  @Query("recordId") String recordId);

    /**
     * 工艺目录
     *
     * @param key
     */
    @GET("v2/GET/getCraftCategory")
    Observable<Response<List<CraftCategoryResult>>> getCraftCategory(@Query("key") String key);

    /**
     * 获取下一级所有工艺
     *
     * @param key
     * @param sectionType : 目录ID
     * @return
     */
    @GET("v2/GET/getCratfDataList")
    Observable<Response<List<WorkFileGroupResult>>> getCratfDataList(@Query("key") String key,
                                                                     @Query("sectionType") String sectionType);

    /**
     * 获取当前流程数据
     *
     * @param key
     * @param backupId :
     * @param deviceId :
     */
    @GET("v2/GET/getCurrentProcess")
    Observable<Response<CurrentProcessResult>> getCurrentProcess(@Query("key") String key,
                                                                 @Query("backupId") String backupId,
                                                                 @Query("deviceId") String deviceId);

    /**
     * 获取节点-超范围类型
     *
     * @param key
     * @param deviceId : 设置id
     * @param backupId : 默认传0
     * @return
     */
    @GET("v2/GET/getCurrentProcessCFY")
    Observable<Response<CurrentProcessCFYResult>> getCurrentProcessCFY(@Query("key") String key,
                                                                       @Query("deviceId") String deviceId,
                                                                       @Query("backupId") String backupId);

    /**
     * 获取节点-考勤
     *
     * @param key :
     * @param backupId
     * @param deviceId
     */
    @GET("v2/GET/getCurrentProcessKQ")
    Observable<Response<CurrentProcessKqResult>> getCurrentProcessKQ(@Query("key") String key,
                                                                     @Query("backupId") String backupId,
                                                                     @Query("deviceId") String deviceId);

    /**
     * 获取当前流程 - 射塑机
     *
     * @param key
     * @param deviceId
     * @param backupId :
     * @return
     */
    @GET("v2/GET/getCurrentProcessSSJ")
    Observable<Response<HXSSProcessEntity>> getCurrentProcessSSJ(@Query("key") String key,
                                                                  @Query("backupId") String backupId,
                                                                  @Query("deviceId") String deviceId);

    /**
     * 当前班次信息
     *
     * @param key
     */
    @GET("v2/GET/getCurrentShift")
    Observable<Response<CurrentShiftResult>> getCurrentShift(@Query("key") String key);

    /**
     * 获取个人机台的展示信息
     *
     * @param key
     */
    @GET("v3/GET/getCustomMacDisplay")
    Observable<Response<List<MacDisplayResult>>> getCustomMacDisplay(@Query("key") String key);

    /**
     * 获取自定义view条目标题
     *
     * @param key
     */
    @GET("v2/GET/getCustomViewSettingsItemTitle")
    Observable<Response<CustomViewSettingsItemTitleEntity>> getCustomViewSettingsItemTitle(@Query("key") String key,
                                                                                           @Query("viewType") String viewType);

    /**
     * 到期提醒
     *
     * @param key :
     * @return
     */
    @GET("v1/imm/GET/getDeadlineRemind")
    Observable<Response<RenewInfoEntity>> getDeadlineRemind(@Query("key") String key);

    /**
     * 获取任务单详情
     *
     * @param key
     * @param taskNos : 工单 ID
     * @return
     */
    @GET("v1/imm/GET/getDetailTaskId")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getDetailTaskId(@Query("key") String key,
                                                                         @Query("taskNos") String taskNos);

    /**
     * 获取试模记录详情信息
     *
     * @param key
     * @param recordId
     * @return
     */
    @GET("moldTest/v2/GET/getDetailsForMoldTrial")
    Observable<Response<TrialMoldDetailEntity>> getDetailsForMoldTrial(@Header("button") String buttonName,
                                                                       @Query("key") String key, @Query("recordId") String recordId);

    /**
     * 获取辅机详情
     *
     * @param key
     * @param macId
     * @param auxiliaryId
     * @return
     */
    @GET("highnet_equ_rinfo/v2/GET/getDetailsTheAuxiliaries")
    Observable<Response<GetDetailsTheAuxiliariesEntity>> getDetailsTheAuxiliaries(@Query("key") String key,
                                                                                  @Query("macId") String macId,
                                                                                  @Query("auxiliaryId") String
                                                                                          auxiliaryId);

    /**
     * 呼叫 - 呼叫状态
     *
     * @param key       :
     * @param machineId :
     */
    @GET("v2/GET/getDeviceCallStatus")
    Observable<Response<List<GetDeviceCallStatusEntity>>> getDeviceCallStatus(@Query("key") String key,
                                                                              @Query("machineId") String machineId);

    /**
     * 获取设备故障停机原因类别
     *
     * @param key
     * @return
     */
    @GET("deviceFix/v2/GET/getFixHangUpCategory")
    Observable<Response<List<FixHangUpReasonCategoryResult>>> getDeviceFixHangUpCategory(@Query("key") String key);

    /**
     * 获取设备故障-可操作记录详情
     *
     * @param buttonName  :按钮权限名称，比如 equipmentRepairCheckAuditor ,传值则调用，默认不用传
     * @param key         :
     * @param fixRecordId :记录ID
     * @param processType :流程状态	获取反馈的传304
     * @return
     */
    @GET("deviceFix/v2/GET/getDeviceFixRecordDetails")
    Observable<Response<SimpleMacFixDetailResult>> getDeviceFixRecordDetails(@Header("button") String buttonName,
                                                                             @Query("key") String key,
                                                                             @Query("fixRecordId") String fixRecordId,
                                                                             @Query("processType") String processType);

    /**
     * @param key          : 用户key
     * @param selectTime   : 1.今天2.昨天3.前天4.本周5.上周6.本月
     * @param startTime    : 开始时间
     * @param endTime      : 结束时间
     * @param sortType     : 排序字段
     * @param dataCategory : 数据类别
     * @param sort         : 升序/降序
     * @return
     */
    @GET("deviceFix/v2/GET/getDeviceFixReport")
    Observable<Response<DeviceFixReportEntity>> getDeviceFixReport(@Query("key") String key,
                                                                   @Query("selectTime") String selectTime,
                                                                   @Query("startTime") String startTime,
                                                                   @Query("endTime") String endTime,
                                                                   @Query("sortType") String sortType,
                                                                   @Query("reportType") String dataCategory,
                                                                   @Query("sort") String sort);


    /**
     * 获取设备故障报表详情
     *
     * @param key        :
     * @param reportType :
     * @param fixId      :
     * @param time       :
     * @param timeType   :
     * @return
     */
    @GET("deviceFix/v2/GET/getDeviceFixReportDetail")
    Observable<Response<List<DeviceFixReportDetailResult>>> getDeviceFixReportDetail(@Query("key") String
                                                                                             key,
                                                                                     @Query("reportType") String
                                                                                             reportType,
                                                                                     @Query("fixId") String fixId,
                                                                                     @Query("time") String time,
                                                                                     @Query("timeType") String
                                                                                             timeType);

    /**
     * 获取设备故障详情表
     *
     * @param key:
     * @param reportType:     1.故障报告2.使用率报告
     * @param fixId:          机台ID(设备故障流程ID)
     * @param fixType:        deviceFix=设备机台,moldFix=模具
     * @param timeType:       格式 1.按年2.按月
     * @param startTime:
     * @param endTime:
     */
    @GET("deviceFix/v2/GET/getDeviceFixReportList")
    Observable<Response<UseRateReportFormData>> getDeviceFixReportList(@Query("key") String key,
                                                                       @Query("reportType") String reportType,
                                                                       @Query("fixId") String fixId,
                                                                       @Query("fixType") String fixType,
                                                                       @Query("timeType") String timeType,
                                                                       @Query("startTime") String startTime,
                                                                       @Query("endTime") String endTime);


    /**
     * 获取设备隐患
     *
     * @param key :
     */
    @GET("v2/GET/getDeviceFlow")
    Observable<Response<DeviceFlowResult>> getDeviceFlow(@Query("key") String key);

    /**
     * 获取设备列表
     *
     * @param key
     */
    @GET("v2/GET/getDeviceList")
    Observable<Response<DeviceListResult>> getDeviceList(@Query("key") String key);

    /**
     * 选择绑定设备时获取设备列表
     *
     * @param key:
     * @param moldId:
     * @param machineId:
     */
    @GET("v2/GET/getDeviceListChoose")
    Observable<Response<DeviceListResult>> getDeviceListChoose(@Query("key") String key,
                                                               @Query("moldId") String moldId,
                                                               @Query("machineId") String machineId);

    /**
     * 获取模具关联设备
     *
     * @param key
     * @param moldId
     * @param dataLimit: 是否是工厂所有设备
     * @return
     */
    @GET("v2/GET/getDeviceListOfMold")
    Observable<Response<List<DeviceListOfMoldResult>>> getDeviceListOfMold(@Query("key") String key,
                                                                           @Query("moldId") String moldId,
                                                                           @Query("dataLimit") String dataLimit);

    /**
     * 获取设备产出数据
     *
     * @param key        : 用户key
     * @param year       : 年份
     * @param month      : 月份
     * @param equipsName : 设备名称
     * @return
     */
    @GET("v3/GET/getDeviceOutput")
    Observable<Response<ProduceReportEntity>> getDeviceOutput(@Query("key") String key,
                                                              @Query("year") String year,
                                                              @Query("month") String month,
                                                              @Query("rId") String equipsName);

    /**
     * 获取设备产出（包含图表）
     *
     * @param key
     * @param date     : 年份
     * @param deviceId : 产能统计的设备ID
     * @param page     : 页码
     * @return
     */
    @GET("v2/GET/getDeviceOutputWithChart")
    Observable<Response<UseRateReportFormData>> getDeviceOutputWithChart(@Query("key") String key,
                                                                         @Query("year") String date,
                                                                         @Query("deviceId") String deviceId,
                                                                         @Query("page") String page);

    /**
     * 获取设备保养报表
     *
     * @param key
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProReport")
    Observable<Response<GetDeviceProReportEntity>> getDeviceProReport(@Query("key") String key,
                                                                      @Query("selectTime") String selectTime,
                                                                      @Query("startTime") String startTime,
                                                                      @Query("endTime") String endTime,
                                                                      @Query("sortType") String sortType,
                                                                      @Query("reportType") String reportType,
                                                                      @Query("sort") String sort);


    /**
     * 获取设备保养使用率报表、保养计划报表
     *
     * @param key        :
     * @param filterId:  机台Id
     * @param reportType: 1.保养计划报表2.使用率报表
     * @param proType:    1.按月查询 2.按年查询
     * @param startTime:  开始时间
     * @param endTime:    结束时间
     * @return Observable<Response<UseRateReportFormData>>
     */
    @GET("deviceProtect/v2/GET/getDeviceProReportDetail")
    Observable<Response<UseRateReportFormData>> getDeviceProReportDetail(@Query("key") String key,
                                                                         @Query("filterId") String filterId,
                                                                         @Query("reportType") String reportType,
                                                                         @Query("proType") String proType,
                                                                         @Query("startTime") String startTime,
                                                                         @Query("endTime") String endTime);

    /**
     * 获取设备保养详情
     *
     * @param key             :
     * @param protectRecordId : 记录id
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectDetails")
    Observable<Response<MaintenanceDetailResult>> getDeviceProtectDetails(@Header("button") String buttonName,
                                                                          @Query("key") String key,
                                                                          @Query("protectRecordId") String protectRecordId);

    /**
     * 获取设备保养项目
     *
     * @param key    :
     * @param itemId : 项目id
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectItemDetails")
    Observable<Response<MaintenanceItemDetailEntity>> getDeviceProtectItemDetails(@Query("key") String key,
                                                                                  @Query("itemId") String itemId);

    /**
     * 获取设备保养计划
     *
     * @param key      : 用户key
     * @param deviceId :
     * @param sysType  :
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectPlan")
    Observable<Response<List<MaintenancePlanResult>>> getDeviceProtectPlan(@Query("key") String key,
                                                                           @Query("deviceId") String deviceId,
                                                                           @Query("sysType") String sysType);

    /**
     * 获取设备保养待办、已处理详情
     *
     * @param buttonName   :按钮权限名称，比如 equipmentRecordAuditor（保养报告审核员） ,传值则调用，默认不用传
     * @param key          :
     * @param pointCheckId : 设备计划Id
     * @param pid          : 父类ID（第一次进入默认不传参数,返回第一层数据）
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtectSubItems")
    Observable<Response<List<MaintenanceItemEntity>>> getDeviceProtectSubItems(@Header("button") String buttonName,
                                                                               @Query("key") String key,
                                                                               @Query("pointCheckId") String pointCheckId,
                                                                               @Query("pid") String pid);

    /**
     * 设备维保情况概览
     *
     * @param key : 用户key
     * @return
     */
    @GET("deviceProtect/v2/GET/getDeviceProtimely")
    Observable<Response<GetDeviceProtimelyEntity>> getDeviceProtimely(@Query("key") String key);

    /**
     * 获取设备简单信息
     *
     * @param key
     */
    @GET("v2/GET/getDeviceSimpleInfo")
    Observable<Response<List<DeviceSimpleInfoResult>>> getDeviceSimpleInfo(@Query("key") String key);

    /**
     * 获取设备类型
     *
     * @param key
     * @return 返回 { type: 设备类型 } 1注塑机,2挤出机
     */
    @GET("v2/GET/getDeviceType")
    Observable<Response<JsonObject>> getDeviceType(@Query("key") String key);

    /**
     * 获取数据字典
     *
     * @param key
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）、我报修（40）
     * @param processType : 状态，待处理（101）、已维修待检（204）、已检待确（304）
     * @param fixObjId    : 故障机台id
     * @param sysType     : 系统类型（报修调度jm）
     * @return
     */
    @GET("deviceFix/v2/GET/getDictionaryData")
    Observable<Response<List<MacFixDicResult>>> getDictionaryData(@Query("key") String key,
                                                                  @Query("dataType") String dataType,
                                                                  @Query("processType") String processType,
                                                                  @Query("fixObjId") String fixObjId,
                                                                  @Query("sysType") String sysType);

    /**
     * 获取手机扫描二维码拉去到的设备数据
     *
     * @param key
     * @param machineId
     * @return
     */
    @GET("v1/GET/getDistributeResult")
    Observable<Response<DistributeProgressTraceResult>> getDistributeResult(@Query("key") String key,
                                                                            @Query("machineId") String machineId);

    /**
     * 获取处理类型下拉框
     *
     * @param key
     * @return
     */
    @GET("processHandle/v2/GET/getDropdownProcessType")
    Observable<Response<List<DropdownItem>>> getDropdownProcessType(@Query("key") String key);

    /**
     * 获取用电目录
     *
     * @param key
     * @return 分类列表
     */
    @GET("highnet_equ_rinfo/v1/GET/getElectCatalog")
    Observable<Response<List<GetElectCatalogEntity>>> getElectCatalog(@Query("key") String key);

    /**
     * 通知 - 用电报表
     *
     * @param key
     * @param accountDate
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getElectricStatements")
    Observable<Response<EnergyReportEntity>> getElectricStatements(@Query("key") String key,
                                                                   @Query("dateType") String accountDate);

    /**
     * 获取报工详情列表
     *
     * @param key           :
     * @param startTime     : 开始时间
     * @param endTime       : 结束时间
     * @param reportingType : 报工类型
     * @param pageIndex     : 页码默认从1页开始
     * @param taskNo        : 工单 批量传参， 使用逗号分隔
     * @return
     */
    @GET("v2/GET/getEmploymentRecords")
    Observable<Response<GetEmploymentRecordsEntity>> getEmploymentRecords(@Query("key") String key,
                                                                          @Query("startTime") String startTime,
                                                                          @Query("endTime") String endTime,
                                                                          @Query("reportingType") String reportingType,
                                                                          @Query("pageIndex") String pageIndex,
                                                                          @Query("searchContent") String searchContent,
                                                                          @Query("taskNo") String taskNo, @Query("machineId") String machineId);

    /**
     * 获取报工详情详情
     *
     * @param key      :
     * @param recordId :
     * @return
     */
    @GET("v3/GET/getEmploymentRecordsDetails")
    Observable<Response<EmploymentRecordsDetailsEntity>> getEmploymentRecordsDetails(@Query("key") String key,
                                                                                     @Query("recordId") String recordId);

    /**
     * 获取设备故障已处理列表
     *
     * @param key       :
     * @param deviceId  :  故障机台id
     * @param dataType  : 类型：待处理（10）、处理中（20）、已处理（30）、我报修（40）
     * @param pageIndex :
     * @param processType:   状态，待处理（101）、已维修待检（204）、已检待确（304）
     * @param searchType    :查询内容
     * @return
     */
    @GET("deviceFix/v2/GET/getEndDeviceFixList")
    Observable<Response<List<EndDeviceFixListResult>>> getEndDeviceFixList(@Query("key") String key,
                                                                           @Query("deviceId") String deviceId,
                                                                           @Query("dataType") String dataType,
                                                                           @Query("pageIndex") String pageIndex,
                                                                           @Query("processType") String processType,
                                                                           @Query("searchType") String searchType);


    /**
     * 获取设备保养已处理列表
     *
     * @param key       : 用户key
     * @param deviceId  : 设备id
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @param searchType   : 查询内容
     * @param ifWasted          : 过滤计划是否停用 0 为非整理的传参，1为整理的传参
     * @return
     */

    @GET("deviceProtect/v2/GET/getEndDeviceProtectList")
    Observable<Response<List<MaintenanceEndResult>>> getEndDeviceProtectList(@Query("key") String key,
                                                                             @Query("deviceId") String deviceId,
                                                                             @Query("planId") String planId,
                                                                             @Query("pageIndex") String pageIndex,
                                                                             @Query("searchType") String searchType,
                                                                             @Query("ifWasted") String ifWasted);

    /**
     * 获取设备保养已处理列表-用于固化权限按钮-- 设备保养恢复审核
     *
     * @param key       : 用户key
     * @param deviceId  : 设备id
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @param searchType   : 查询内容
     * @param ifWasted          : 过滤计划是否停用
     * @return
     */
    @GET("deviceProtect/v2/GET/getEndDeviceProtectList")
    @Headers("button: equipmentResumeAuditor")
    Observable<Response<List<MaintenanceEndResult>>> getEndDeviceProtectListResume(@Query("key") String key,
                                                                                   @Query("deviceId") String deviceId,
                                                                                   @Query("planId") String planId,
                                                                                   @Query("pageIndex") String pageIndex,
                                                                                   @Query("searchType") String searchType,
                                                                                   @Query("ifWasted") String ifWasted);

    /**
     * 获取模具故障已处理列表
     *
     * @param key         :
     * @param moldId      :
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）,我报修（40）
     * @param pageIndex   :
     * @param processType : 状态，待处理（101）、已维修待检（204）、已检待确（304）
     * @param callType      : 呼叫类型
     * @return
     */
    @GET("moldFix/v2/GET/getEndMoldFixList")
    Observable<Response<List<EndMoldFixListResult>>> getEndMoldFixList(@Query("key") String key,
                                                                       @Query("moldId") String moldId,
                                                                       @Query("dataType") String dataType,
                                                                       @Query("pageIndex") String pageIndex,
                                                                       @Query("processType") String processType,
                                                                       @Query("callType") String callType);

    /**
     * 获取模具故障已处理列表-用于固化权限按钮---模具故障恢复
     *
     * @param key         :
     * @param moldId      :
     * @param dataType    : 类型：待处理（10）、处理中（20）、已处理（30）
     * @param pageIndex   :
     * @param processType :
     * @param callType       : 呼叫类型
     * @return
     */
    @GET("moldFix/v2/GET/getEndMoldFixList")
    @Headers("button: moldResumeAuditor")
    Observable<Response<List<EndMoldFixListResult>>> getEndMoldFixListResume(@Query("key") String key,
                                                                             @Query("moldId") String moldId,
                                                                             @Query("dataType") String dataType,
                                                                             @Query("pageIndex") String pageIndex,
                                                                             @Query("processType") String processType,
                                                                             @Query("callType") String callType);

    /**
     * 获取模具保养已处理
     *
     * @param key       : 用户key
     * @param moldId    : 模具ID
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @return
     */
    @GET("moldProtect/v2/GET/getEndMoldProtectList")
    Observable<Response<List<MoldMaintenanceEndResult>>> getEndMoldProtectList(@Query("key") String key,
                                                                               @Query("moldId") String moldId,
                                                                               @Query("planId") String planId,
                                                                               @Query("pageIndex") String pageIndex);


    /**
     * 获取模具保养已处理列表-用于固化权限按钮--- 模具保养恢复审核
     *
     * @param key       : 用户key
     * @param moldId    : 模具id
     * @param planId    : 保养计划ID
     * @param pageIndex : 页码（默认一页20条）
     * @return
     */
    @GET("moldProtect/v2/GET/getEndMoldProtectList")
    @Headers("button: moldResumeAuditor")
    Observable<Response<List<MoldMaintenanceEndResult>>> getEndMoldProtectListResume(@Query("key") String key,
                                                                                     @Query("moldId") String moldId,
                                                                                     @Query("planId") String planId,
                                                                                     @Query("pageIndex") String pageIndex);


    /**
     * 获取能耗目录
     *
     * @param key
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEnergyCategoryMenu")
    Observable<Response<EnergyManagerWebEntity>> getEnergyCategoryMenu(@Query("key") String key);


    /**
     * 获取组织机构树形结构节点
     *
     * @param key
     * @param organId : 机构Id(为空则获取第一层节点数据)
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEnergyOrganization")
    Observable<Response<EnergyOrganizationEntity>> getEnergyOrganization(@Query("key") String key,
                                                                         @Query("organId") String organId);

    /**
     * 获取公司报表访问路径
     *
     * @param key
     * @param accountDate
     * @return
     */
    @GET("v2/GET/getEnterpriseReportAccessPath")
    Observable<Response<GetEnterpriseReportAccessPathEntity>> getEnterpriseReportAccessPath(@Query("key") String
                                                                                                    key, @Query("reportDate") String accountDate);

    /**
     * 获取自定义条目
     *
     * @param key
     * @param codeClass: 类型(自定义条目：自定义条目的类型 codeClass 3，自定义单位：codeClass = 4,
     * 设备列表views设置： codeClass = 5,个人机台自定义view设置： codeClass = 6)
     * @return
     */
    @GET("v3/GET/getCustomViewSettingsItemTitle")
    Observable<Response<List<CustomDataEntity>>> getEntryCustom(@Query("key") String key,
                                                                @Query("codeClass") String codeClass);

    /**
     * 获取所有关联设备
     *
     * @param key
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEquipmentListByRelative")
    Observable<Response<List<GetEquipmentListByRelativeEntity>>> getEquipmentListByRelative(@Query("key") String
                                                                                                    key);

    /**
     * 通过辅机类型获取设备名称
     *
     * @param key
     * @param auxiliaryType : 辅机类型
     * @return
     */
    @GET("highnet_equ_rinfo/v1/GET/getEquipmentNameByAuxiliaryType")
    Observable<Response<String>> getEquipmentNameByAuxiliaryType(@Query("key") String key,
                                                                 @Query("auxiliaryType") String auxiliaryType);

    /**
     * @param key:
     * @param recordId:    申请编号-调离和归还是通过recordId 获取详情，回显应该传机器id
     * @param processType: 调离归还传的是401 回显传的表格传的state
     */
    @GET("deviceFix/v2/GET/getFixApplyDetails")
    Observable<Response<MacFixApplyDetailResult>> getFixApplyDetails(@Query("key") String key,
                                                                     @Query("recordId") String recordId,
                                                                     @Query("processType") String processType);



    /**
     * This is the device-fix counterpart of getMoldFixDataCreationProcess. It uses the same result
     * type, so only the path tells the two apart.
     */
    @GET("deviceFix/v2/GET/getFixDataCreationProcess")
    Observable<Response<FixDataCreationProcessResult>> getFixDataCreationProcess(
            @Query("key") String key,
            @Query("fixId") String fixId);

    /**
     * 设备维修
     */
    @GET("deviceFix/v2/GET/getFixProcess")
    Observable<Response<FixProcessTypeResult>> getFixProcess(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("dataType") String dataType,
            @Query("searchType") String searchType
    );

    /**
     * 设备维修，获取审核人时用
     */
    @GET("deviceFix/v2/GET/getFixProcess")
    @Headers("button: equipmentResumeAuditor")
    Observable<Response<FixProcessTypeResult>> getFixProcessResume(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("dataType") String dataType,
            @Query("searchType") String searchType
    );

    /**
     * The button header is passed in by the caller instead of being fixed. Passing null leaves the
     * header out entirely. This method takes fixRecordId, while getFixRecordDetails takes
     * recordId.
     */
    @GET("deviceFix/v2/GET/getFixRecordBaseInfo")
    Observable<Response<MacFixBaseInfoResult>> getFixRecordBaseInfo(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * The record is identified by recordId, not fixRecordId.
     */
    @GET("deviceFix/v2/GET/getFixRecordDetails")
    Observable<Response<MacFixEditDetailResult>> getFixRecordDetails(
            @Query("key") String key,
            @Query("recordId") String recordId,
            @Query("processType") String processType
    );

    /**
     * As in getFixRecordBaseInfo, button is a per-call header that is left out when null.
     */
    @GET("deviceFix/v2/GET/getFixRecordTimeLine")
    Observable<Response<List<MacFixTimeAxisResult>>> getFixRecordTimeLine(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * 附机
     */
    @GET("v2/GET/getFuJi")
    Observable<Response<List<GetFuJiEntity>>> getFuJi(
            @Query("key") String key);

    /**
     * 首页整体信息
     */
    @GET("v2/GET/getHomePageDetails")
    Observable<Response<List<MachineDetailDetailsEntity>>> getHomePageDetails(
            @Query("key") String key,
            @Query("macId") String macId);

    /**
     * 进行中的设备维修
     */
    @GET("deviceFix/v2/GET/getIngDeviceFixList")
    Observable<Response<List<DeviceFixIngListResult>>> getIngDeviceFixList(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("dataType") String dataType,
            @Query("processType") String processType,
            @Query("searchType") String searchType
    );

    /**
     * deviceId comes before planId, which is the reverse of getIngMoldProtectList.
     */
    @GET("deviceProtect/v2/GET/getIngDeviceProtectList")
    Observable<Response<List<MaintenanceIngResult>>> getIngDeviceProtectList(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("planId") String planId,
            @Query("searchType") String searchType);

    /**
     * This takes no searchType, unlike getIngDeviceFixList.
     */
    @GET("moldFix/v2/GET/getIngMoldFixList")
    Observable<Response<List<MoldFixIngListResult>>> getIngMoldFixList(
            @Query("key") String key,
            @Query("moldId") String moldId,
            @Query("dataType") String dataType,
            @Query("processType") String processType
    );

    /**
     * The order here is key, planId, moldId. In the device version the id comes before planId, so
     * copying a call between the two swaps the values without any compile error.
     */
    @GET("moldProtect/v2/GET/getIngMoldProtectList")
    Observable<Response<List<MoldMaintenanceIngResult>>> getIngMoldProtectList(
            @Query("key") String key,
            @Query("planId") String planId,
            @Query("moldId") String moldId
    );

    /**
     * Only the key is sent.
     */
    @GET("inspection/v2/GET/getInspectPersons")
    Observable<Response<List<InspectPersonsResult>>> getInspectPersons(
            @Query("key") String key);

    /**
     * The details are looked up by templateId.
     */
    @GET("inspection/v2/GET/getInspectionDetails")
    Observable<Response<QualityInspectionDetailResult>> getInspectionDetails(
            @Query("key") String key,
            @Query("templateId") String templateId);


    /**
     * Both macId and taskNo are sent.
     */
    @GET("inspection/v2/GET/getInspectionTaskQty")
    Observable<Response<QualityInspectionQtyResult>> getInspectionTaskQty(
            @Query("key") String key,
            @Query("macId") String macId,
            @Query("taskNo") String taskNo);

    /**
     * 任务单删除前的判断，是否可以删除
     */
    @GET("v2/GET/judgeWhetherTaskListCanBeDeleted")
    Observable<Response<GetIsCanDeleteTaskResult>> getIsCanDeleteTask(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 任务单上是否有任务参数
     */
    @GET("v2/GET/isHaveParamsOfTask")
    Observable<Response<GetIsHaveParamsOfTaskResult>> getIsHaveParamsOfTask(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 任务单所在计划是否只有此任务单，还是有其他任务单
     */
    @GET("v2/GET/isOnlyOneTaskOfPlan")
    Observable<Response<GetIsOnlyOneTaskOfPlanResult>> getIsOnlyOneTaskOfPlan(
            @Query("key") String key,
            @Query("taskNo") String taskNo);

    /**
     * 获取任务单详情的生产记录详情
     */
    @GET("v2/GET/getJobDetailsProductionInfo")
    Observable<Response<ReportTaskRecord>> getJobDetailsProductionInfo(
            @Query("key") String key,
            @Query("productionRecordId") String productionRecordId);

    /**
     * taskNo and produceId are both optional String filters.
     */
    @GET("v1/imm/GET/getLabelByReceive")
    Observable<Response<MaterialLabelListEntity>> getLabelByReceive(
            @Query("key") String key,
            @Query("taskNo") String taskNo,
            @Query("produceId") String produceId
    );

    /**
     * All four identifiers are optional Strings. Null leaves that one out.
     */
    @GET("v1/imm/GET/getLabelInfo")
    Observable<Response<GetLabelInfoEntity>> getLabelInfo(
            @Query("key") String key,
            @Query("scanningContent") String scanningContent,
            @Query("materialLabelDetailId") String materialLabelDetailId,
            @Query("id") String id,
            @Query("taskNo") String taskNo);

    /**
     * The server's data field is decoded directly as a String, not as an entity.
     */
    @GET("v3/GET/getLatestAnnouncementInfo")
    Observable<Response<String>> getLatestAnnouncementInfo(@Query("key") String key);

    /**
     * The Java name does not match the server path getUserProcessToProcess, so search by path when
     * tracing the call. startTime, endTime and pageIndex are all Strings in that order, so a swap
     * still compiles.
     */
    @GET("processHandle/v3/GET/getUserProcessToProcess")
    Observable<Response<List<ProcessingFlowLaunchedEntity>>> getLaunchedProcess(
            @Query("key") String key,
            @Query("processTypeId") String processTypeId, @Query("startTime") String startTime,
            @Query("endTime") String endTime, @Query("pageIndex") String pageIndex);

    @GET("moldTally/v2/GET/getListMoldPointCheckTasks?checkType=0")
    Observable<Response<List<MoldSpotCheckTaskListResult>>> getListMoldPointCheckTasks(
            @Query("key") String key,
            @Query("status") String status,
            @Query("pointCheckTime") String pointCheckTime,
            @Query("moldId") String moldId,
            @Query("tempId") String tempId
    );

    /**
     * The templates are filtered by macId.
     */
    @GET("deviceTally/v2/GET/getListOfCheckTemplates")
    Observable<Response<List<SpotCheckTemplateResult>>> getListOfCheckTemplates(
            @Query("key") String key,
            @Query("macId") String macId
    );

    @GET("deviceTally/v2/GET/getListPointCheckTasks?checkType=0")
    Observable<Response<List<SpotCheckTaskListResult>>> getListPointCheckTasks(
            @Query("key") String key,
            @Query("status") String status,
            @Query("pointCheckTime") String pointCheckTime,
            @Query("tempId") String tempId,
            @Query("macId") String macId
    );

    /**
     * 判断设备是否在停机状态
     */
    @GET("v2/GET/getMacIfStopNoEnd")
    Observable<Response<MacIfStopNoEndEntity>> getMacIfStopNoEnd(
            @Query("key") String key, @Query("macId") String macId);

    /**
     * This has the same Java signature and result type as getMacIfStopNoEnd but uses the v3 path.
     * Choosing between the two decides which server version answers the call.
     */
    @GET("v3/GET/getMacIfStopNoEnd")
    Observable<Response<MacIfStopNoEndEntity>> getMacIfStopNoEndForMulti(
            @Query("key") String key, @Query("macId") String macId);

    /**
     * This takes the same query set as getIngDeviceProtectList, but returns one count result
     * instead of a list.
     */
    @GET("deviceProtect/v2/GET/getMacMaintenanceTotalCount")
    Observable<Response<MacMaintenanceTotalCountResult>> getMacMaintenanceTotalCount(
            @Query("key") String key,
            @Query("deviceId") String deviceId,
            @Query("planId") String planId,
            @Query("searchType") String searchType);

    /**
     * The Java name differs from the server path equipmentNameInfo. Only the key is sent.
     */
    @GET("v2/GET/equipmentNameInfo")
    Observable<Response<List<MacEntity>>> getMacOfMoldInfo
            (@Query("key") String key);

    /**
     * The data field is decoded as a list of Integer values.
     */
    @GET("v2/GET/getMacUseRateReportYearRange")
    Observable<Response<List<Integer>>> getMacUseRateReportYearRange(
            @Query("key") String key);

    /**
     * selectType is the only filter.
     */
    @GET("v2/GET/getMacUseRateSetting")
    Observable<Response<MacUseRateSettingEntity>> getMacUseRateSetting(
            @Query("key") String key,
            @Query("selectType") String selectType);

    /**
     * Only the key is sent. The result is a single permission entity.
     */
    @GET("v1/GET/getMachineDetailedListOther")
    Observable<Response<GetOtherDeviceResumePermission>> getMachineDetailedListOther(
            @Query("key") String key);

    /**
     * This is paged by pageIndex as text. It has no auditor header, unlike
     * getMachineEndDeviceListResume.
     */
    @GET("v1/GET/getMachineEndDeviceList")
    Observable<Response<List<EndDeviceFixListResult>>> getMachineEndDeviceList(
            @Query("key") String key,
            @Query("machineId") String machineId,
            @Query("pageIndex") String pageIndex);

    /**
     * This uses the same path as getMachineEndDeviceList. The only difference is the fixed
     * "button: equipmentResumeAuditor" header, which the server receives on every call.
     */
    @GET("v1/GET/getMachineEndDeviceList")
    @Headers("button: equipmentResumeAuditor")
    Observable<Response<List<EndDeviceFixListResult>>> getMachineEndDeviceListResume(
            @Query("key") String key,
            @Query("machineId") String machineId,
            @Query("pageIndex") String pageIndex);

    /**
     * The paging parameter here is named indexPage, not pageIndex as in the other list calls. The
     * query name has to stay exactly as written.
     */
    @GET("v2/GET/getMachineStopRecordList")
    Observable<Response<List<GetMachineStopRecordListResult>>> getMachineStopRecordList(
            @Query("key") String key,
            @Query("indexPage") String indexPage,
            @Query("machineId") String machineId);


    /**
     * 机台使用记录
     */
    @GET("v1/GET/getMachineDetailedList")
    Observable<Response<List<UseRecordEntity>>> getMachineUseRecord(@Query("key") String key, @Query("machineId") String macId, @Query("page") String page);

    /**
     * The station is looked up by stationCode.
     */
    @GET("v2/GET/getMainStationDetail")
    Observable<Response<MainStationDetailEntity>> getMainStationDetail(
            @Query("key") String key,
            @Query("stationCode") String stationCode);

    /**
     * Only the key is sent.
     */
    @GET("v2/GET/getMainStations")
    Observable<Response<List<GetMainStationsResult>>> getMainStations(@Query("key") String key);

    /**
     * This uses the v3 path, with four optional String filters after key.
     */
    @GET("deviceFix/v3/GET/getMaintenanceStaff")
    Observable<Response<UserGroupEntity>> getMaintenanceStaff(
            @Query("key") String key,
            @Query("processType") String processType,
            @Query("sysType") String sysType,
            @Query("departmentId") String departmentId,
            @Query("roleId") String roleId);

    /**
     * The lookup is by machineNo.
     */
    @GET("v1/GET/getManualLink")
    Observable<Response<GetManualLinkEntity>> getManualLink(
            @Query("key") String key,
            @Query("machineNo") String machineNo);

    /**
     * This sends getMaterialBindDetail2, keyed by taskNo and produceId.
     */
    @GET("v1/imm/GET/getMaterialBindDetail2")
    Observable<Response<MaterialEntity>> getMaterialBindDetail2(
            @Query("key") String key,
            @Query("taskNo") String taskNo,
            @Query("produceId") String produceId);

    /**
     * checkId selects the record.
     */
    @GET("v1/imm/GET/getMaterialCheckDetails")
    Observable<Response<IncomingCheckDetailEntity>> getMaterialCheckDetails(
            @Query("key") String key,
            @Query("checkId") String checkId
    );

    /**
     * itemId selects the item.
     */
    @GET("v1/imm/GET/getMaterialCheckItemsDetails")
    Observable<Response<IncomingCheckItemResult>> getMaterialCheckItemsDetails(
            @Query("key") String key,
            @Query("itemId") String itemId
    );

    /**
     * pid and checkId are both sent. Null leaves either one out.
     */
    @GET("v1/imm/GET/getMaterialCheckListItems")
    Observable<Response<List<IncomingCheckItemEntity>>> getMaterialCheckListItems(
            @Query("key") String key,
            @Query("pid") String pid,
            @Query("checkId") String checkId
    );

    /**
     * This takes six positional Strings after key. The paging value comes last.
     */
    @GET("v1/imm/GET/getMaterialCheckRecords")
    Observable<Response<List<IncomingCheckEntity>>> getMaterialCheckRecords(
            @Query("key") String key,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("checkoutState") String checkoutState,
            @Query("materialId") String materialId,
            @Query("pageIndex") String pageIndex
    );

    /**
     * 获取任务单的物料信息
     */
    @GET("v1/imm/GET/getMaterialInfo")
    Observable<Response<List<MaterialInfoEntity>>> getMaterialInfo(
            @Query("key") String key,
            @Query("taskNo") String taskNo
    );

    /**
     * 获取物料，货号或者名称模糊搜索
     */
    @GET("v1/imm/GET/getMaterialLabelByNumOrName")
    Observable<Response<List<MaterialEntity>>> getMaterialLabelByNumOrName(
            @Query("key") String key);

    /**
     * receiveId and materialId are optional filters.
     */
    @GET("v1/imm/GET/getMaterialPrepareDetails")
    Observable<Response<List<MaterialDetailAndForPrepareEntity>>> getMaterialPrepareDetails(
            @Query("key") String key,
            @Query("receiveId") String receiveId,
            @Query("materialId") String materialId
    );

    /**
     * 物料领用
     */
    @GET("v1/imm/GET/getMaterialReceiveDetails")
    Observable<Response<MaterialReceiveDetailForTaskEntity>> getMaterialReceiveDetails(
            @Query("key") String key,
            @Query("receiveId") String receiveId
    );

    /**
     * The Java name differs from the v2 server path getReceiveRecordByTaskNo.
     */
    @GET("v2/imm/GET/getReceiveRecordByTaskNo")
    Observable<Response<MaterialRecordEntity>> getMaterialReceiveRecord(
            @Query("key") String key,
            @Query("taskNo") String taskNo);


    /**
     * 获取电表数据
     */
    @GET("highnet_equ_rinfo/v2/GET/getMeterDataAGroupOfget")
    Observable<Response<PowerDetailEntity>> getMeterDataAGroupOfget(
            @Query("key") String key,
            @Query("nodeId") String nodeId,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("timeType") String timeType
    );
    /**
     * 获取电表信息
     *
     * @param key    用户唯一标识
     * @param nodeId 节点ID
     */
    @GET("highnet_equ_rinfo/v2/GET/getMeterDetails")
    Observable<Response<AmmeterDetailEntity>> getMeterDetails(
            @Query("key") String key,
            @Query("nodeId") String nodeId
    );


    /**
     * 獲取附機參數歷史記錄
     */
    @GET("highnet_equ_rinfo/v2/GET/getModifyRecordAuxiliaryMacParameter")
    Observable<Response<List<ModifyRecordAuxiliaryMacParameterEntity>>> getModifyRecordAuxiliaryMacParameter(
            @Query("key") String key,
            @Query("pageIndex") String pageIndex,
            @Query("auxiliaryId") String auxiliaryId
    );

    /**
     * pType and pid are sent under exactly these names.
     */
    @GET("v2/GET/getModulePermit")
    Observable<Response<ModulePermitResult>> getModulePermit(
            @Query("key") String key,
            @Query("moduleId") String moduleId,
            @Query("pType") String pType,
            @Query("pid") String pid);

    /**
     * Retrofit sends the boolean as the text "true" or "false".
     */
    @GET("v2/GET/getMoldDetails")
    Observable<Response<MoldDetailsResult>> getMoldDetails(
            @Query("key") String key,
            @Query("moldId") String moldId, @Query("isQRCode") boolean isQRCode);

    /**
     * This sends moldFix getDictionaryData. fixObjId is the only filter that is not shared with
     * the other moldFix calls.
     */
    @GET("moldFix/v2/GET/getDictionaryData")
    Observable<Response<List<MoldFixDicResult>>> getMoldDictionaryData(
            @Query("key") String key,
            @Query("dataType") String dataType,
            @Query("processType") String processType,
            @Query("fixObjId") String fixObjId
    );

    /**
     * The record is identified by recordId together with processType.
     */
    @GET("moldFix/v2/GET/getFixApplyDetails")
    Observable<Response<MoldFixApplyDetailResult>> getMoldFixApplyDetails(
            @Query("key") String key,
            @Query("recordId") String recordId,
            @Query("processType") String processType
    );

    /**
     * This is the mold counterpart of getFixDataCreationProcess. It uses the moldFix path and
     * returns the same result type.
     */
    @GET("moldFix/v2/GET/getFixDataCreationProcess")
    Observable<Response<FixDataCreationProcessResult>> getMoldFixDataCreationProcess(
            @Query("key") String key,
            @Query("fixId") String fixId);

    /**
     * The result type is written with its full package because the simple name
     * FixHangUpReasonCategoryResult is already imported from the device-fix package. Switching to
     * the simple name would silently give you the device-fix class instead.
     */
    @GET("moldFix/v2/GET/getFixHangUpCategory")
    Observable<Response<List<com.belnoria.xiaozhuge.module.fix.mac.model.FixHangUpReasonCategoryResult>>> getMoldFixHangUpCategory(
            @Query("key") String key);


    /**
     * 模具维修
     */
    @GET("moldFix/v2/GET/getFixProcess")
    Observable<Response<MoldFixProcessTypeResult>> getMoldFixProcess(
            @Header("button") String button,
            @Query("key") String key,
            @Query("moldId") String moldId,
            @Query("dataType") String dataType
    );

    /**
     * 模具维修，获取审核人时用
     */
    @GET("moldFix/v2/GET/getFixProcess")
    @Headers("button: moldResumeAuditor")
    Observable<Response<MoldFixProcessTypeResult>> getMoldFixProcessResume(
            @Query("key") String key,
            @Query("moldId") String moldId,
            @Query("dataType") String dataType
    );

    /**
     * button is a per-call header and is left out when null.
     */
    @GET("moldFix/v2/GET/getFixRecordBaseInfo")
    Observable<Response<MoldFixBaseInfoResult>> getMoldFixRecordBaseInfo(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * The record is identified by recordId, as in the device-fix details call.
     */
    @GET("moldFix/v2/GET/getFixRecordDetails")
    Observable<Response<MoldFixEditDetailResult>> getMoldFixRecordDetails(
            @Query("key") String key,
            @Query("recordId") String recordId,
            @Query("processType") String processType
    );

    /**
     * button is a per-call header and is left out when null. The result is a list of timeline
     * entries.
     */
    @GET("moldFix/v2/GET/getFixRecordTimeLine")
    Observable<Response<List<MoldFixTimeAxisResult>>> getMoldFixRecordTimeLine(
            @Header("button") String button,
            @Query("key") String key,
            @Query("fixRecordId") String fixRecordId,
            @Query("processType") String processType
    );

    /**
     * searchTxt and pageIndex are sent as text. Null leaves either one out.
     */
    @GET("moldFix/v2/GET/getMoldFixRecords")
    Observable<Response<List<MoldEndFixEntity>>> getMoldFixRecords(
            @Query("key") String key,
            @Query("searchTxt") String searchTxt,
            @Query("pageIndex") String pageIndex);

    /**
     * This takes seven String arguments after key, and all of them are positional. Keep the call
     * sites in the order selectTime, startTime, endTime, sortType, reportType, sort.
     */
    @GET("moldFix/v2/GET/getMoldFixReport")
    Observable<Response<MoldFixReportEntity>> getMoldFixReport(
            @Query("key") String key,
            @Query("selectTime") String selectTime,
            @Query("startTime") String startTime,
            @Query("endTime") String endTime,
            @Query("sortType") String sortType,
            @Query("reportType") String reportType,
            @Query("sort") String sort);

    /**
     * 获取维修报表详情
     */
    @GET("moldFix/v2/GET/getMoldFixReportDetail")
    Observable<Response<List<MoldFixReportDetailResult>>> getMoldFixReportDetail(
            @Query("key") String key,
            @Query("reportType") String reportType,
            @Query("fixId") String fixId,
            @Query("time") String time,
            @Query("timeType") String timeType);



    /**
     * All ids, times and paging values are passed as Strings, so the caller formats them exactly
     * as the server expects. Retrofit sends them unchanged apart from URL encoding.
     */
    @GET("moldFix/v2/GET/getMoldFixReportList")
    Observable<Response<UseRateReportFormData>> getMoldFixReportList(@Query("key") String key, @Query("reportType") String reportType,
            @Query("fixId") String fixId, @Query("fixType") String fixType, @Query("timeType") String timeType,
            @Query("startTime") String startTime, @Query("endTime") String endTime);

    @GET("v1/GET/getMoldGroupList")
    Observable<Response<List<MoldClassifyEntity>>> getMoldGroupList(@Query("key") String key);

    /**
     * The path is monitorDataInfo, although the method is called getMoldInfo. It is filtered by
     * machineId and a start/end time range, and paged by pageIndex.
     */
    @GET("v2/GET/monitorDataInfo")
    Observable<Response<TableDataEntity>> getMoldInfo(@Query("key") String key, @Query("machineId") String machineId,
            @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("pageIndex") String pageIndex);

    @GET("v2/GET/getMoldList")
    Observable<Response<List<MoldEntity>>> getMoldList(@Query("key") String key, @Query("updateTime") String updateTime);

    @GET("v1/GET/getMoldListByGroupId")
    Observable<Response<List<MoldEntity>>> getMoldListByGroupId(@Query("key") String key, @Query("groupId") String groupId);

    @GET("v3/GET/getMoldListChoose")
    Observable<Response<MoldRelProductListEntity>> getMoldListChoose(@Query("key") String key, @Query("productId") String productId);

    @GET("v2/GET/getMoldListForDeivce")
    Observable<Response<List<MoldListForDeviceResult>>> getMoldListForDeivce(@Query("key") String key,
            @Query("deviceId") String deviceId);

    @GET("moldTally/v2/GET/getMoldListOfCheckTemplates")
    Observable<Response<List<SpotCheckTemplateResult>>> getMoldListOfCheckTemplates(@Query("key") String key,
            @Query("moldId") String moldId);

    @GET("v2/GET/getMoldListOfProduct")
    Observable<Response<List<MoldOfProductEntity>>> getMoldListOfProduct(@Query("key") String key,
            @Query("productId") String productId, @Query("dataLimit") String dataLimit);

    /**
     * The method name says Mold, but the path is moldFix/v3/GET/getMaintenanceStaff. processType,
     * departmentId and roleId narrow the staff returned.
     */
    @GET("moldFix/v3/GET/getMaintenanceStaff")
    Observable<Response<UserGroupEntity>> getMoldMaintenanceStaff(@Query("key") String key, @Query("processType") String processType,
            @Query("departmentId") String departmentId, @Query("roleId") String roleId);

    @GET("moldProtect/v2/GET/getMoldMaintenanceTotalCount")
    Observable<Response<MoldMaintenanceTotalCountResult>> getMoldMaintenanceTotalCount(@Query("key") String key,
            @Query("moldId") String moldId, @Query("planId") String planId);

    @GET("v3/GET/getMoldOutput")
    Observable<Response<ProduceReportEntity>> getMoldOutput(@Query("key") String key, @Query("year") String year,
            @Query("month") String month, @Query("rId") String rId);

    /**
     * This is paged by page, not pageIndex. The query names differ across endpoints and must match
     * each one.
     */
    @GET("v2/GET/getMoldOutputWithChart")
    Observable<Response<UseRateReportFormData>> getMoldOutputWithChart(@Query("key") String key, @Query("year") String year,
            @Query("moldId") String moldId, @Query("page") String page);

    @GET("v1/GET/mdParamDetail")
    Observable<Response<MoldParamFileDetailEntity>> getMoldParamFileDetail(@Query("key") String key,
            @Query("mdParamId") String mdParamId);

    /**
     * This is paged by both pageIndex and pageSize, and name narrows the list.
     */
    @GET("v1/GET/mdParamList")
    Observable<Response<List<MoldParamFileEntity>>> getMoldParamList(@Query("key") String key, @Query("machineId") String machineId,
            @Query("name") String name, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    /**
     * This is the mold node list under moldProtect. The device list of the same name,
     * getPlanProtectNode, lives under deviceProtect and also takes sysType.
     */
    @GET("moldProtect/v2/GET/getPlanProtectNode")
    Observable<Response<List<MoldMaintenanceNodeResult>>> getMoldPlanProtectNode(@Query("key") String key,
            @Query("planId") String planId);

    /**
     * This uses the same result type as the device endpoint getPointCheckItemDetails, but the path
     * is under moldTally.
     */
    @GET("moldTally/v2/GET/getMoldPointCheckDetails")
    Observable<Response<SpotCheckDetailResult>> getMoldPointCheckItemDetails(@Query("key") String key,
            @Query("itemId") String itemId);

    @GET("moldTally/v2/GET/getMoldPointCheckTask")
    Observable<Response<List<SpotCheckItemEntity>>> getMoldPointCheckTask(@Query("key") String key, @Query("pid") String pid,
            @Query("pointCheckId") String pointCheckId);

    @GET("moldTally/v3/GET/getPointCheckTaskDetail")
    Observable<Response<MoldSpotCheckTaskDetailResult>> getMoldPointCheckTaskDetail(@Query("key") String key,
            @Query("pointCheckId") String pointCheckId);

    @GET("moldTally/v2/GET/getMoldPointCheckTaskQty?checkType=0")
    Observable<Response<SpotCheckTaskQtyResult>> getMoldPointCheckTaskQty(@Query("key") String key,
            @Query("pointCheckTime") String pointCheckTime, @Query("tempId") String tempId, @Query("moldId") String moldId);

    /**
     * Both sortType and sort are sent, and selectTime is sent alongside the start/end range.
     */
    @GET("moldProtect/v2/GET/getMoldProReport")
    Observable<Response<GetMoldProReportEntity>> getMoldProReport(@Query("key") String key, @Query("selectTime") String selectTime,
            @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("sortType") String sortType,
            @Query("reportType") String reportType, @Query("sort") String sort, @Query("page") String page);

    @GET("moldProtect/v2/GET/getMoldProReportDetail")
    Observable<Response<UseRateReportFormData>> getMoldProReportDetail(@Query("key") String key, @Query("filterId") String filterId,
            @Query("reportType") String reportType, @Query("proType") String proType, @Query("startTime") String startTime,
            @Query("endTime") String endTime, @Query("page") String page);

    /**
     * The response data is a plain String rather than an entity, so the converter must be able to
     * produce a String body.
     */
    @GET("v1/GET/getMoldProductOutput")
    Observable<Response<String>> getMoldProductOutput(@Query("key") String key, @Query("moldId") String moldId,
            @Query("partId") String partId);

    /**
     * The button value goes out as a request header, not a query parameter. Passing null omits the
     * header.
     */
    @GET("moldProtect/v2/GET/getMoldProtectDetails")
    Observable<Response<MoldMaintenanceDetailResult>> getMoldProtectDetails(@Header("button") String button,
            @Query("key") String key, @Query("protectRecordId") String protectRecordId);

    @GET("moldProtect/v2/GET/getMoldProtectItemDetails")
    Observable<Response<com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemDetailEntity>> getMoldProtectItemDetails(@Query("key") String key,
            @Query("itemId") String itemId);

    @GET("moldProtect/v2/GET/getMoldProtectPlan")
    Observable<Response<List<MoldMaintenancePlanResult>>> getMoldProtectPlan(@Query("key") String key,
            @Query("moldId") String moldId);

    /**
     * The button value goes out as a request header, and null omits it. pointCheckId and pid are
     * passed together as query parameters.
     */
    @GET("moldProtect/v2/GET/getMoldProtectSubItems")
    Observable<Response<List<com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemEntity>>> getMoldProtectSubItems(@Header("button") String button,
            @Query("key") String key, @Query("pointCheckId") String pointCheckId, @Query("pid") String pid);

    @GET("moldProtect/v2/GET/getMoldProtimely")
    Observable<Response<GetMoldProtimelyEntity>> getMoldProtimely(@Query("key") String key);

    /**
     * The button value goes out as a request header, and null omits it. processType is sent as a
     * query parameter alongside the record id.
     */
    @GET("moldFix/v2/GET/getMoldFixRecordDetails")
    Observable<Response<SimpleMoldFixDetailResult>> getMoldSimpleFixRecordDetails(@Header("button") String button,
            @Query("key") String key, @Query("fixRecordId") String fixRecordId, @Query("processType") String processType);

    @GET("moldTally/v2/GET/getSpotCheckTasksThatCanBeMerged")
    Observable<Response<List<MoldSpotCheckCanMergeResult>>> getMoldSpotCheckTasksThatCanBeMerged(@Query("key") String key,
            @Query("pointCheckId") String pointCheckId);

    @GET("v2/GET/getMoldStatus")
    Observable<Response<List<MoldStatusResult>>> getMoldStatus(@Query("key") String key);

    @GET("v2/GET/getMoldStatusNew")
    Observable<Response<GetMoldStatusEntity>> getMoldStatusNew(@Query("key") String key, @Query("moldId") String moldId);

    @GET("moldFix/v2/GET/getSystemRecommendedFixPersonnel")
    Observable<Response<SystemRecommendedFixPersonnelResult>> getMoldSystemRecommendedFixPersonnel(@Query("key") String key,
            @Query("moldId") String moldId, @Query("processType") String processType);

    @GET("moldTest/v2/GET/getMoldTestRecordStatus")
    Observable<Response<TrialMoldStatusEntity>> getMoldTestRecordStatus(@Query("key") String key, @Query("recordId") String recordId);

    /**
     * This shares the getMoldTrialList path with getMoldTrialList and getMoldTrialListResume, but
     * it filters by moldTestId instead of mold, type and page.
     */
    @GET("moldTest/v2/GET/getMoldTrialList")
    Observable<Response<List<TrialMoldEntity>>> getMoldTrialItem(@Query("key") String key, @Query("moldTestId") String moldTestId);

    @GET("moldTest/v2/GET/getMoldTrialItemDetails")
    Observable<Response<TrialMoldConclusionItemDetailEntity>> getMoldTrialItemDetails(@Query("key") String key,
            @Query("itemId") String itemId);

    @GET("moldTest/v2/GET/getMoldTrialList")
    Observable<Response<List<TrialMoldEntity>>> getMoldTrialList(@Query("key") String key, @Query("moldId") String moldId,
            @Query("dataType") String dataType, @Query("trialType") String trialType, @Query("pageIndex") String pageIndex);

    /**
     * The same endpoint and parameters as getMoldTrialList, but with a fixed button header of
     * moldResumeAuditor. getMoldTrialList sends no button header at all.
     */
    @GET("moldTest/v2/GET/getMoldTrialList")
    @Headers("button: moldResumeAuditor")
    Observable<Response<List<TrialMoldEntity>>> getMoldTrialListResume(@Query("key") String key, @Query("moldId") String moldId,
            @Query("dataType") String dataType, @Query("trialType") String trialType, @Query("pageIndex") String pageIndex);

    @GET("v1/GET/getMoldDetailedList")
    Observable<Response<List<com.belnoria.xiaozhuge.module.moldresume.model.UseRecordEntity>>> getMoldUseRecord(@Query("key") String key,
            @Query("moldId") String moldId, @Query("pageIndex") String pageIndex);

    /**
     * isQRCode is a String query value, so the caller supplies its textual form.
     */
    @GET("v3/GET/getMonitorDeviceDetail")
    Observable<Response<GetMonitorDeviceDetailResult>> getMonitorDeviceDetail(@Query("key") String key,
            @Query("machineId") String machineId, @Query("isQRCode") String isQRCode);

    @GET("v2/GET/getMultiJobDetailsProductionInfo")
    Observable<Response<List<MultiJobDetailsProductionInfoResult>>> getMultiJobDetailsProductionInfo(@Query("key") String key,
            @Query("productionRecordId") String productionRecordId);

    @GET("v2/GET/getMultiReportRecordOfProduce")
    Observable<Response<List<MultiReportRecordOfProduceResult>>> getMultiReportRecordOfProduce(@Query("key") String key,
            @Query("recordId") String recordId);

    @GET("v3/GET/getController")
    Observable<Response<List<GetControllerEntity>>> getNewController(@Query("key") String key);

    @GET("v2/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key, @Query("dropType") String dropType);

    /**
     * This overloads the two-argument version on the same endpoint and adds only procedureId.
     * Calling the shorter one is the same as passing a null procedureId, since null queries are
     * dropped.
     */
    @GET("v2/GET/getNormalDropdownOption")
    Observable<Response<List<DropdownItem>>> getNormalDropdownOption(@Query("key") String key, @Query("dropType") String dropType,
            @Query("procedureId") String procedureId);

    @GET("v2/GET/getOEEReportYearRange")
    Observable<Response<List<String>>> getOEEReportYearRange(@Query("key") String key);

    @GET("v2/GET/getOrganizeList")
    Observable<Response<GetOrganizeListResult>> getOrganizeList(@Query("key") String key, @Query("enabled") String enabled);

    @GET("v2/GET/getOtherDeviceDetail")
    Observable<Response<GetOtherDeviceDetailResult>> getOtherDeviceDetail(@Query("key") String key,
            @Query("machineId") String machineId);

    @GET("inspection/v2/GET/getPatrolTemplate")
    Observable<Response<List<QualityInspectionTemplateResult>>> getPatrolTemplate(@Query("key") String key,
            @Query("taskId") String taskId, @Query("processId") String processId);

    @GET("v2/GET/getPersonDetail")
    Observable<Response<GetPersonDetailResult>> getPersonDetail(@Query("key") String key, @Query("pid") String pid);

    @GET("v2/GET/getPersonProcessFile")
    Observable<Response<List<GetPersonProcessFileResult>>> getPersonProcessFile(@Query("key") String key,
            @Query("pageIndex") String pageIndex, @Query("personId") String personId, @Query("enterpriseId") String enterpriseId);

    @GET("v2/GET/getPlanDetails")
    Observable<Response<PlanDetailsResult>> getPlanDetails(@Query("key") String key, @Query("planId") String planId);

    /**
     * This is the device node list under deviceProtect. Unlike the mold version, it also sends
     * sysType.
     */
    @GET("deviceProtect/v2/GET/getPlanProtectNode")
    Observable<Response<List<MaintenanceNodeResult>>> getPlanProtectNode(@Query("key") String key, @Query("planId") String planId,
            @Query("sysType") String sysType);

    @GET("v2/GET/getPlanReportPlanQty")
    Observable<Response<List<GetPlanReportPlanQtyEntity>>> getPlanReportPlanQty(@Query("key") String key,
            @Query("timeType") String timeType, @Query("startTime") String startTime, @Query("endTime") String endTime);

    @GET("v2/GET/getPlanSingleTimelineData")
    Observable<Response<GetPlanSingleTimelineDataEntity>> getPlanSingleTimelineData(@Query("key") String key,
            @Query("time") String time);

    /**
     * Paging here uses currentPage, unlike the pageIndex and page used by other endpoints.
     */
    @GET("v2/GET/getPlannedOrCompletedQuantityStatement")
    Observable<Response<UseRateReportFormData>> getPlannedOrCompletedQuantityStatement(@Query("key") String key,
            @Query("qtyType") String qtyType, @Query("productId") String productId, @Query("time") String time,
            @Query("currentPage") String currentPage);

    @GET("v1/GET/getPlatformEnergyType")
    Observable<Response<List<GetPlatformEnergyTypeEntity>>> getPlatformEnergyType(@Query("key") String key,
            @Query("auxiliaryType") String auxiliaryType);

    /**
     * This uses the same result type as getMoldPointCheckItemDetails, but the path is under
     * deviceTally.
     */
    @GET("deviceTally/v2/GET/getPointCheckDetails")
    Observable<Response<SpotCheckDetailResult>> getPointCheckItemDetails(@Query("key") String key, @Query("itemId") String itemId);

    @GET("deviceTally/v2/GET/getPointCheckTask")
    Observable<Response<List<SpotCheckItemEntity>>> getPointCheckTask(@Query("key") String key, @Query("pid") String pid,
            @Query("pointCheckId") String pointCheckId);

    @GET("deviceTally/v3/GET/getPointCheckTaskDetail")
    Observable<Response<SpotCheckTaskDetailResult>> getPointCheckTaskDetail(@Query("key") String key,
            @Query("pointCheckId") String pointCheckId);

    @GET("deviceTally/v2/GET/getPointCheckTaskQty?checkType=0")
    Observable<Response<SpotCheckTaskQtyResult>> getPointCheckTaskQty(@Query("key") String key,
            @Query("pointCheckTime") String pointCheckTime, @Query("templateId") String templateId, @Query("macId") String macId);

    @GET("highnet_equ_rinfo/v2/GET/getPowerList")
    Observable<Response<List<PowerEntity>>> getPowerList(@Query("key") String key, @Query("nodeId") String nodeId,
            @Query("search") String search);

    /**
     * The device waiting-allocation list sends searchType, which the mold version
     * getPreAssignMoldFixList does not.
     */
    @GET("deviceFix/v2/GET/getPreAssignDeviceFixList")
    Observable<Response<List<MacFixWaitAllocationResult>>> getPreAssignDeviceFixList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("dataType") String dataType, @Query("processType") String processType,
            @Query("searchType") String searchType);

    @GET("moldFix/v2/GET/getPreAssignMoldFixList")
    Observable<Response<List<MoldFixWaitAllocationResult>>> getPreAssignMoldFixList(@Query("key") String key,
            @Query("moldId") String moldId, @Query("dataType") String dataType, @Query("processType") String processType);

    /**
     * The device waiting-check list sends searchType, which the mold version
     * getPreCheckMoldFixList does not.
     */
    @GET("deviceFix/v2/GET/getPreCheckDeviceFixList")
    Observable<Response<List<MacFixWaitCheckResult>>> getPreCheckDeviceFixList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("dataType") String dataType, @Query("processType") String processType,
            @Query("searchType") String searchType);

    @GET("moldFix/v2/GET/getPreCheckMoldFixList")
    Observable<Response<List<MoldFixWaitCheckResult>>> getPreCheckMoldFixList(@Query("key") String key,
            @Query("moldId") String moldId, @Query("dataType") String dataType, @Query("processType") String processType);

    /**
     * Unlike the allocation and check lists, this device list is paged through pageIndex.
     */
    @GET("deviceFix/v2/GET/getPreDeviceFixList")
    Observable<Response<List<DeviceWaitFixListResult>>> getPreDeviceFixList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("dataType") String dataType, @Query("pageIndex") String pageIndex,
            @Query("processType") String processType, @Query("searchType") String searchType);

    @GET("deviceProtect/v2/GET/getPreDeviceProtectList")
    Observable<Response<List<MaintenancePreResult>>> getPreDeviceProtectList(@Query("key") String key,
            @Query("deviceId") String deviceId, @Query("planId") String planId, @Query("pageIndex") String pageIndex,
            @Query("searchType") String searchType);



    /**
     * 获取开机屏显
     * */
    @GET("v2/GET/getShutdownScreening")
    Observable<Response<GetShutdownScreeningResult>> getShutdownScreening(@Query("key") String key);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取开机前操作信息
     * */
    @GET("changeMold/v1/GET/getShutdownOperableInfo")
    Observable<Response<GetShutdownOperableInfoEntity>> getShutdownOperableInfo(@Query("key") String key, @Query("deviceId") String deviceId);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 扫描获取设备信息
     */
    @GET("v2/GET/scanCodeGetMacId")
    Observable<Response<ScanDeviceDetailEntity>> getScanDeviceDetails(@Query("key") String key, @Query("machineId") String machineId, @Query("macType") String macType);

    /**
     * 扫描获取模具信息
     */
    @GET("v2/GET/scanCodeGetMold")
    Observable<Response<ScanMoldDetailEntity>> getScanMoldDetails(@Query("key") String key, @Query("moldId") String moldId);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取物料领用分类列表
     * */
    @GET("v1/imm/GET/getPrepareReceiveDetails")
    Observable<Response<MaterialReceiveDetailForUserEntity>> getPrepareReceiveDetails(@Query("key") String key, @Query("receiveId") String receiveId);

    /**
     * 获取物料退料明细
     * */
    @GET("v1/imm/GET/getReturnDetailByReturnId")
    Observable<Response<NorroToDetailEntity>> getReturnDetailByReturnId(@Query("key") String key, @Query("returnId") String returnId);

    /**
     * 获取退料列表
     * @param returnState  退料申请状态，空为全部、1待审批、2已审批、3驳回
     * @param applyType    申请类型：0制令单任务申请、1设备物料、2模具物料、3随意申请
     * @param returnReason 退料原因：1物料过量、2制令单取消、3其他
     * @param pageIndex
     * */
    @GET("v1/imm/GET/getReturnMaterialList")
    Observable<Response<List<NorroToListEntity>>> getReturnMaterialList(@Query("key") String key, @Query("returnState") String returnState,
                                                                               @Query("applyType") String applyType, @Query("returnReason") String returnReason,
                                                                               @Query("pageIndex") String pageIndex);

    /**
     * 获取物料领料单号
     * @return 示例： LL20200602001
     * */
    @GET("v1/imm/GET/getReceiveNo")
    Observable<Response<MaterialReceiveNoEntity>> getReceiveNo(@Query("key") String key);

    /**
     * 获取物料退料 或 物料其他退料申请 新增时信息
     * @param materialId 物料id
     * */
    @GET("v1/imm/GET/getReceiveInfoByTaskNo")
    Observable<Response<MaterialReceiveForPrepareInfoAddEntity>> getReceiveInfoByTaskNo(@Query("key") String key, @Query("receiveId") String receiveId,
                                                                                       @Query("materialId") String materialId);

    /**
     * 获取物料领料 或 物料退料 新增时信息
     * @param receiveId 领料单ID
     * */
    @GET("v1/imm/GET/getReceiveInfoByReceiveId")
    Observable<Response<List<MaterialReceiveForPrepareAddEntity>>> getReceiveInfoByReceiveId(@Query("key") String key, @Query("receiveId") String receiveId);

    /*----------------------------------------我是分隔线--------------------------------------------*/


    /**
     * 获取待维修列表
     * @param moldId      模具ID
     * @param dataType    数据类别：0 待维修、1 维修中、2 已维修
     * @param pageIndex   页码 值：1、2、3...
     * @param processType 0待维修、1维修中、2设备审核、3已维修
     * */
    @GET("moldFix/v2/GET/getPreMoldFixList")
    Observable<Response<List<MoldWaitFixListResult>>> getPreMoldFixList(@Query("key") String key, @Query("moldId") String moldId,
                                                                        @Query("dataType") String dataType, @Query("pageIndex") String pageIndex,
                                                                        @Query("processType") String processType);
    /**
     * 获取待模具保养列表
     * @param moldId    模具ID
     * @param planId    计划ID
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("moldProtect/v2/GET/getPreMoldProtectList")
    Observable<Response<List<MoldMaintenancePreResult>>> getPreMoldProtectList(@Query("key") String key, @Query("moldId") String moldId,
                                                                               @Query("planId") String planId, @Query("pageIndex") String pageIndex);
    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取品质管理
     **/
    @GET("v2/GET/getQualityList")
    Observable<Response<GetQualityListResult>> getQualityList(@Query("key") String key, @Query("rejectsReasonId") String rejectsReasonId,
                                                              @Query("timeType") String timeType, @Query("shift") String shift,
                                                              @Query("startTime") String startTime, @Query("endTime") String endTime,
                                                              @Query("page") String page, @Query("macId") String macId, @Query("defectiveNumber") String defectiveNumber
            , @Query("qualityInspectionId") String qualityInspectionId, @Query("taskNo") String taskNo);

    /**
     * 获取品质报表设置
     **/
    @GET("v2/GET/getQualityReportSettings")
    Observable<Response<QualityReportSettingResult>> getQualityReportSettings(@Query("key") String key);

    /**
     * 获取生产不良录入方式
     * @return        True 返回所有信息、False 不返回录入方式信息
     * */
    @GET("v1/GET/getProduceDefectiveEntryMode")
    Observable<Response<GetProduceDefectiveEntryModeEntity>> getProduceDefectiveEntryMode(@Query("key") String key);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取工艺数据列表
     * */
    @GET("v2/GET/getProcessDataList")
    Observable<Response<List<ProcessDataResult>>> getProcessDataList(@Query("key") String key,@Query("taskNo") String taskNo);

    /**
     * 工艺库-云盘-获取最近上传
     * */
    @GET("v2/GET/getRecentlyUploadedProcessFile")
    Observable<Response<List<WorkArtRecentUploadResult>>> getRecentlyUploadedProcessFile(@Query("key") String key, @Query("pageIndex") String pageIndex,
                                                                                         @Query("deviceId") String deviceId, @Query("enterpriseId") String enterpriseId);

    /**
     * 获取工艺云盘文件夹
     * */
    @GET("v2/GET/getProcessDiskFolder")
    Observable<Response<List<WorkArtCloudFolderResult>>> getProcessDiskFolder(@Query("key") String key, @Query("pid") String pid, @Query("enterpriseId") String enterpriseId);

    /**
     * 获取工艺云盘文件
     * */
    @GET("v2/GET/getProcessDiskFile")
    Observable<Response<List<WorkArtCloudResult>>> getProcessDiskFile(@Query("key") String key, @Query("pageIndex") String pageIndex
            , @Query("pid") String pid, @Query("searchContent") String searchContent, @Query("enterpriseId") String enterpriseId);

    /**
     * 获取工艺-工序内容
     * @param craftId 工艺id
     * */
    @GET("v2/GET/getProcessInfoDetails")
    Observable<Response<WorkFileDetailResult>> getProcessInfoDetails(@Query("key") String key, @Query("craftId") String craftId);

    /**
     * 获取工艺参数-制令单参数文件列表
     * */
    @GET("v2/GET/getProcessParametersForTask")
    Observable<Response<List<UploadFileOfTaskResult>>> getProcessParametersForTask(@Query("key") String key,@Query("taskNo") String taskNo);

    /**
     * 工序待处理列表
     * @param processTypeId 工序类别ID，必须，设备为1，模具是2
     * @param startTime     开始时间
     * @param endTime       结束时间
     * */
    @GET("processHandle/v4/GET/getProcessToProcess")
    Observable<Response<List<ProcessingFlowWaitResult>>> getProcessToProcess(@Query("key") String key, @Query("processTypeId") String processTypeId,
                                                                              @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * 获取工序待处理已处理未完成数
     * */
    @GET("processHandle/v3/GET/getProcesseQty")
    Observable<Response<ProcessQtyEntity>> getProcesseQty(@Query("key") String key);

    /**
     * 获取工序已处理完成列表
     * @param processTypeId 工序类别ID，必须，设备为1，模具是2
     * @param allSign       全部标识，选填，设备为1，模具是2
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param pageIndex     1、2、3...
     * */
    @GET("processHandle/v2/GET/getProcessedProcess")
    Observable<Response<List<ProcessingFlowDoneResult>>> getProcessedProcess(@Query("key") String key, @Query("processTypeId") String processTypeId,
                                                                             @Query("allSign") String allSign, @Query("startTime") String startTime,
                                                                             @Query("endTime") String endTime, @Query("pageIndex") String pageIndex);

    /**
     * 获取工序流程待处理工序信息
     * @param processId 工序ID
     * @param relativeId  设备或是模具
     * */
    @GET("processHandle/v2/GET/getProcessDetails")
    Observable<Response<ProcessingFlowDetailResult>> getProcessDetails(@Query("key") String key, @Query("processId") String processId, @Query("relativeId") String relativeId);

    /**
     * 获取工序流程已处理完成明细
     * @param processId   工序ID
     * @param flowLogId   日志ID
     * @param relativeId  设备或是模具
     * */
    @GET("processHandle/v2/GET/getProcessedProcessDetails ")
    Observable<Response<ProcessingFlowDetailResult>> getProcessedProcessDetails(@Query("key") String key, @Query("processId") String processId,
                                                                                @Query("relativeId") String relativeId, @Query("flowLogId") String flowLogId);

    /**
     * 获取生产报工自定义录入
     * */
    @GET("v1/GET/getProduceReportEntryCustom")
    Observable<Response<List<ReportCustomDataEntity>>> getProduceReportEntryCustom(@Query("key") String key);

    /**
     * 获取自定义工序录入，显示可选的自定义数据名
     * @return 返回录入方式，["扫码报工","制令单列表"]
     * */
    @GET("v2/GET/getProduceReportEntryMode")
    Observable<Response<List<String>>> getProduceReportEntryMode(@Query("key") String key);

    /**
     * 获取生产记录报工记录
     * @param machineId 机台ID
     * @param timeType  时间类型 （本日、本周、本月、自定义 =1、2、3、4），默认为自定义
     * @param startTime 开始时间 日 月 年 格式 如：2021-6-21
     * @param endTime   结束时间 日 月 年 格式 如：2021-6-21
     * @param pageIndex 页码
     * @param isReport  是否只看报工 = 1
     * @param taskNo    制令单号查询（支持模糊搜索）
    * */
    @GET("v2/GET/getReportProductionRecords")
    Observable<Response<GetReportProductionRecordsEntity>> getReportProductionRecords(@Query("key") String key, @Query("machineId") String machineId,
                                                                                      @Query("timeType") String timeType, @Query("startTime") String startTime,
                                                                                      @Query("endTime") String endTime, @Query("pageIndex") String pageIndex,
                                                                                      @Query("isReport") String isReport, @Query("taskNo") String taskNo);

    /**
     * 获取生产报工记录详情
     * @param recordId 报工记录ID参数
    * */
    @GET("v2/GET/getReportRecordOfProduce")
    Observable<Response<List<ReportRecordOfProduceResult>>> getReportRecordOfProduce(@Query("key") String key, @Query("recordId") String recordId);

    /**
     * 获取综合报表总数据
     * */
    @GET("v2/GET/getReportTotalData")
    Observable<Response<ReportTotalDataResult>> getReportTotalData(@Query("key") String key);

    /**
     * 获取报表应用排序
     * */
    @GET("v4/GET/getReportAppSort")
    Observable<Response<ReportAppSortEntity>> getReportAppSort(@Query("key") String key);

    /**
     * 试模管理-试模结果/总报告/试模时间软件-获取试模中方法
     * */
    @GET("moldTest/v2/GET/getProgressQuantityMoldTrial")
    Observable<Response<StatusCount>> getProgressQuantityMoldTrial(@Query("key") String key,@Query("moldId") String moldId, @Query("dataType") String dataType);

    /**
     * 获取值智阁企业列表
     * @param mobile 手机号
     * @param pwd    密码
     * @param comType 状态 0 原产品 1 新产品
     * */
    @GET("v1/GET/serverAddress")
    Observable<Response<List<ServerAddressNewEntity>>> getServerAddressNew(@Query("key") String key, @Query("phone") String mobile, @Query("pwd") String pwd, @Query("comType") String comType);

    /**
     * 获取组织结构-生产人员列表
     * @param sysType      智阁系统
     * @param departmentId 部门ID
     * @param roleId       角色ID
     * */
    @GET("v2/GET/getProductionPersonList")
    Observable<Response<List<UserEntity>>> getProductionPersonList(@Query("key") String key, @Query("sysType") String sysType,
                                                            @Query("departmentId") String departmentId, @Query("roleId") String roleId);

    /**
     * 获取组织结构-生产人员列表
     * @param sysType 智阁系统
     * 1 单台设备系统、4 模具数字孪生系统、不填参照需求文档
     * */
    @GET("v3/GET/getProductionPersonList")
    Observable<Response<List<UserEntity>>> getProductionPersonListV3(@Query("key") String key, @Query("sysType") String sysType);

    /**
     * 获取生产记录表、模具生产记录表
     * @param machineId 机台ID，公用参数 ,取值范围 1
     * @param shiftId   班次ID，上班时间用“#”进行分隔
     * @param startTime 开始时间，如果是自定义时间段，则为必填，格式年 月 日
     * @param endTime   结束时间，如果是自定义时间段，则为必填，格式年 月 日
     * @param titleId   班号，模糊搜索关键字：1、2、3、4、A、B...
     * @param currentPage        当前页码
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param productNameOrNoOrSpec 产品名称，货号，规格查询（支持模糊搜索）
     * */
    @GET("v2/GET/getProductionRecords")
    Observable<Response<UseRateReportFormData>> getProductionRecords(@Query("key") String key, @Query("machineId") String machineId,
                                                                     @Query("shiftId") String shiftId, @Query("startTime") String startTime,
                                                                     @Query("endTime") String endTime, @Query("titleId") String titleId,
                                                                     @Query("taskNo") String taskNo,
                                                                     @Query("currentPage") String currentPage, @Query("productNameOrNoOrSpec") String productNameOrNoOrSpec);

    /**
     * 生产记录表-异常筛选查询
     * @param search       搜索参数：（设备编号或模具编号 | 制令单号 | 产品名称 | 产品货号 | 产品规格）
     * @param currentPage  页数
     * */
    @GET("v2/GET/getProductionRecordSearch")
    Observable<Response<UseRateReportFormData>> getProductionRecordSearch(@Query("key") String key, @Query("search") String search, @Query("currentPage") String currentPage);

    /**
     * 获取生产记录表-自定义录入排序
     **/
    @GET("v2/GET/getProductionReportSort")
    Observable<Response<List<GetProductionReportSortEntity>>> getProductionReportSort(@Query("key") String key);

    /**
     * 获取计划排产，按产品计划数量排产周期数排序
     * @param timeType    时间段 0本日、1本周、2本月、3自定义 必传，缺省 0
     * @param currentPage 页数
     * @param startTime   开始时间 年 月 日 格式 如：2021-6-21
     * @param endTime     结束时间 年 月 日 格式 如：2021-6-21
     * */
    @GET("v2/GET/getProductPlanNumberRanking")
    Observable<Response<List<GetProductPlanNumberRankingEntity>>> getProductPlanNumberRanking(@Query("key") String key, @Query("timeType") String timeType,
                                                                                              @Query("currentPage") String currentPage, @Query("startTime") String startTime,
                                                                                              @Query("endTime") String endTime);

    /**
     * 获取计划排产，按产品计划数量排产周期数排序
     * @param timeType    时间段 0本日、1本周、2本月、3自定义 必传，缺省 0
     * @param currentPage 页数
     * @param startTime   开始时间 年 月 日 格式 如：2021-6-21
     * @param endTime     结束时间 年 月 日 格式 如：2021-6-21
     * */
    @GET("v2/GET/getProductPlanQtyRanking")
    Observable<Response<List<GetProductPlanQtyRankingEntity>>> getProductPlanQtyRanking(@Query("key") String key, @Query("timeType") String timeType,
                                                                                        @Query("currentPage") String currentPage, @Query("startTime") String startTime,
                                                                                        @Query("endTime") String endTime);

    /**
     * 获取新产品品质合格率排序
     * @param timeType 时间段参数（本日、本周、本月、自定义） 传1、2、3、4，默认为本日。
     * */
    @GET("v1/GET/getNewProductQualityRateRanking")
    Observable<Response<ProductSortEntity>> getProductQualityRateRanking(@Query("key") String key, @Query("timeType") String timeType);

    /**
     * 获取组装完成统计表
     */
    @GET("v2/GET/getProductReport")
    Observable<Response<ProductReportEntity>> getProductReport(@Query("key") String key);

    /**
     * 获取品质排序
     * @param timeType 时间段参数（本日、本周、本月、自定义） 传1、2、3、4，默认为本日。
     * */
    @GET("v1/GET/getNewQualityReasonsRanking")
    Observable<Response<ReasonSortEntity>> getQualityReasonsRanking(@Query("key") String key, @Query("timeType") String timeType);

    /**
     * 获取产量、成本报表
     * @param year        年份 （例:2020）
     * @param productId   产品ID
     * @param page        页码
     * */
    @GET("v2/GET/getProductOutputWithChart")
    Observable<Response<UseRateReportFormData>> getProductOutputWithChart(@Query("key") String key, @Query("year") String year,
                                                                          @Query("productId") String productId, @Query("page") String page);

    /**
     * 获取产量报表
     * @param year   年
     * @param month  月
     * @param rId    设备或模具id （传1、2、3 等）
     * @return       模具或设备内容，根据navIndex来定，=01是模具机台，=02是机台
     * */
    @GET("v3/GET/getProductOutput")
    Observable<Response<ProduceReportEntity>> getProductOutput(@Query("key") String key, @Query("year") String year, @Query("month") String month, @Query("rId") String rId);

    /**
     * 获取产品列表
     * @param startTime 查询起始时间 格式 年 月 日 时 分 秒。 如:2021-07-02 17:31:00
     * @return          参考getLastUpdateTime
     * */
    @GET("v4/imm/GET/getProductList")
    Observable<Response<List<ProductEntity>>> getProductList(@Query("key") String key, @Query("updateTime") String startTime);

    /**
     * 获取产品列表 （报工专用接口）
     **/
    @GET("v3/GET/getProductListOfMold")
    Observable<Response<List<ProductEntity>>> getProductListOfMold(@Query("key") String key, @Query("moldId") String moldId, @Query("dataLimit") String type);

    /**
     * 获取产品列表-根据条件获取产品列表
     * @param moldId 模具ID
     * */
    @GET("v4/imm/GET/getProductListChoose")
    Observable<Response<ProductListOfMoldEntity>> getProductListChoose(@Query("key") String key, @Query("moldId") String moldId);

    /**
     * 获取产品群组
     * */
    @GET("v4/imm/GET/getProductGroupList")
    Observable<Response<List<ProductGroupEntity>>> getProductGroupList(@Query("key") String key);

    /**
     * 获取产品列表-根据产品组ID获取产品信息
     * */
    @GET("v4/imm/GET/getProductListByGroupId")
    Observable<Response<List<ProductEntity>>> getProductListByGroupId(@Query("key") String key, @Query("groupId") String groupId);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取推送消息组
     **/
    @GET("v2/GET/getPushMsgGroup")
    Observable<Response<List<PushMsgGroupResult>>> getPushMsgGroup(@Query("key") String key);

    /**
     * 看点（消息列表）
     * @param msgTypeId 消息组ID 如：1、2、3...
     *                  =1：推送消息：施工品质中质检相关、保养维修中报修计划、保养计划预警、生产品质中所有、机台中心（取消变更/增减产通知/维修提醒/私信/移机通知/转移）
     *                  =2：工作提醒：经营中投入产出相关、推送通知中的工作报告
     *                  =3：系统通知：迭代版本推送、日程提醒（我的代办-逾期预警提示）
     *                  =4：测试推送：新功能测试提醒
     *                  =5：模具保养（模具保养两个版本，模具保养预警）
     * @param pageIndex 页码
     **/
    @GET("v3/GET/getPushMsgUnderGroup")
    Observable<Response<List<PushMsgUnderGroup>>> getPushMsgUnderGroup(@Query("key") String key, @Query("msgTypeId") String msgTypeId,
                                                                        @Query("pageIndex") String pageIndex);

    /**
     * 获取推送消息详情
     * @param msgId 消息ID 等于推送消息详细中的relationId
     * */
    @GET("v2/GET/getPushMsgDetail")
    Observable<Response<PushMsgDetailResult>> getPushMsgDetail(@Query("key") String key, @Query("msgId") String msgId);

    /**
     * 获取未读信息条数
     * */
    @GET("v2/GET/getQtyUnreadMsg")
    Observable<Response<PushMsgNotReadCountResult>> getQtyUnreadMsg(@Query("key") String key);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取质检报验（首件、巡检、自检）
     * @param inspectType 质检分类ID ， 1-品保质检 2-自检 3-首件 ， 默认 1-品保质检
     * @param checkPid    审核状态ID 默认不传--全部 0-待审 2-合格 1-不合格
     * @param machineId   生产机台ID 必填
     * @param taskNo      制令单号查询（支持模糊搜索）
     * @param checkDateType  审核时间 ，1-本日 2-本周 3-本月 4-自定义
     * @param checkStarData  审核开始时间 例如：2021-07-13
     * @param checkEndData   审核结束时间 例如：2021-07-13
     * @param tour        班次 选填，例 0的时候 是默认，1的时候 是白班ID值，2的时候 是和第二班。ID传入值要用“#”分隔
     * @param pageIndex   页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityInspectionListEnd")
    Observable<Response<List<QualityInspectionListEndResult>>> getQualityInspectionListEnd(@Query("key") String key,@Query("macId") String machineId,
                                                                                           @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex,
                                                                                           @Query("inspectType") String inspectType, @Query("checkPid") String checkPid,
                                                                                           @Query("checkDateType") String checkDateType, @Query("checkStartDate") String checkStarData,
                                                                                           @Query("checkEndDate") String checkEndData, @Query("tour") String tour);
    /**
     * 获取进行中制令单品保质检列表
     * @param machineId 机台ID 默认不传--全部 0-待审 2-合格 1-不合格
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityInspectionListIng")
    Observable<Response<List<QualityInspectionListIngResult>>> getQualityInspectionListIng(@Query("key") String key,@Query("macId") String machineId,
                                                                                           @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取完工制令单品保质检列表
     * @param machineId 机台ID 默认不传--全部 0-待审 2-合格 1-不合格
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getEndInspectionList")
    Observable<Response<List<QualityInspectionListEndCheckEntity>>> getQualityInspectionListEndCheck(@Query("key") String key,@Query("macId") String machineId,
                                                                                                     @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取待开始制令单品保质检列表
     * @param machineId 机台ID 默认不传
     * @param taskNo    制令单号查询（支持模糊搜索）
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityInspectionListPre")
    Observable<Response<List<QualityInspectionListPreResult>>> getQualityInspectionListPre(@Query("key") String key,@Query("macId") String machineId,
                                                                                           @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取品保质检详情
     * @param itemId   审核内容Id
     * */
    @GET("inspection/v2/GET/getQualityInspectionListDetails")
    Observable<Response<QualityInspectionItemDetailResult>> getQualityInspectionListDetails(@Query("key") String key,@Query("itemId") String itemId);

    /**
     * 获取品保质检项
     * @param pid      巡检项性质, 1客户不良 2型腔不良
     * @param templateId 质检项目id
     * @param inspectionRecordId 质检记录ID
     * */
    @GET("inspection/v2/GET/getQualityInspectionListItems")
    Observable<Response<List<QualityInspectionItemEntity>>> getQualityInspectionListItems(@Query("key") String key, @Query("pid") String pid,
                                                                                          @Query("templateId") String templateId,@Query("inspectionRecordId") String inspectionRecordId,
                                                                                          @Query("searchText") String searchText);

    /**
     * 获取首件巡检列表
     * @param macId     机台id
     * @param taskNo    制令单号
     * @param pageIndex 页码 值：1、2、3...
     * */
    @GET("inspection/v2/GET/getQualityFirstInspectionListPre")
    Observable<Response<List<QualityFirstInspectionListResult>>> getQualityFirstInspectionListPre(@Query("key") String key,@Query("macId") String macId,
                                                                                                   @Query("taskNo") String taskNo, @Query("pageIndex") String pageIndex);

    /**
     * 获取制令单首件巡检信息
     * */
    @GET("inspection/v2/GET/getQtyTaskListFirstChecks")
    Observable<Response<QtyTaskListFirstChecksResult>> getQtyTaskListFirstChecks(@Query("key") String key,@Query("taskNo") String taskNo);

    /**
     * 获取其他质检列表
     * @param macId     机台id
     * @param taskNo    制令单号
     * */
    @GET("inspection/v2/GET/getQualityOtherInspectionList")
    Observable<Response<List<QualityOtherInspectionListResult>>> getQualityOtherInspectionList(@Query("key") String key,@Query("macId") String macId,
                                                                                               @Query("taskNo") String taskNo);

    /**
     * 获取备件组
     * @param macOrMoldId 机台或是模具ID值
     * @param sysType     智阁系统：1单台设备系统、4模具数字孪生系统、不填参照需求文档
     * */
    @GET("v1/GET/getSparePartChooseList")
    Observable<Response<List<SparePartGroupEntity>>> getSparePartChooseList(@Query("key") String key, @Query("macOrMoldId") String macOrMoldId,
                                                                            @Query("sysType") String sysType);

    /**
     * 获取备件使用记录
     * @param objectId 机台或是模具ID值
     * @param useType  0:机台保养计划、1:模具保养计划、2:其他表示手动添加
     * */
    @GET("v1/GET/getSparePartRecordList")
    Observable<Response<List<AddSparePartEntity>>> getSparePartRecordList(@Query("key") String key, @Query("objectId") String objectId,
                                                                          @Query("useType") String useType, @Query("sysType") String sysType);

    /*----------------------------------------我是分隔线-------------------------------------------*/

    /**
     * 获取IOT设备可连接备份箱
     * @param deviceId  设备ID
     * */
    @GET("v2/GET/getServerBackupBoxDataFlowStatus")
    Observable<Response<ServerBackupBoxDataFlowStatusResult>> getServerBackupBoxDataFlowStatus(@Query("key") String key,@Query("deviceId") String deviceId);


    @GET("highnet_alert/v2/GET/getSecurityAlertQty")
    Observable<Response<MonitorAlarmQtyResult>> getSecurityAlertQty(@Query("key") String key);


    /*----------------------------------------我是分隔线-------------------------------------------*/

    @GET("v2/GET/getSmartClassification")
    Observable<Response<GetSmartClassificationResult>> getSmartClassification(@Query("key") String key, @Query("enterpriseId") String linkId);



    /**
     * processType goes in the query string here, but as a form field in the POST fix calls.
     */
    @GET("deviceFix/v2/GET/getSystemRecommendedFixPersonnel")
    Observable<Response<SystemRecommendedFixPersonnelResult>> getSystemRecommendedFixPersonnel(@Query("key") String key,
                                                                                               @Query("deviceId") String deviceId,
                                                                                               @Query("processType") String processType);

    /**
     * Same four fields as goBackFixingForMold; only the deviceFix and moldFix path prefixes
     * differ. The payload is typed Object, and nothing in this interface reads its structure.
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/goBackFixing")
    Observable<Response<Object>> goBackFixing(@Field("key") String key,
                                              @Field("recordId") String recordId,
                                              @Field("backReason") String backReason,
                                              @Field("processType") String processType);

    /**
     * Mold counterpart of goBackFixing, with the same four form fields.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/goBackFixing")
    Observable<Response<Object>> goBackFixingForMold(@Field("key") String key,
                                                     @Field("recordId") String recordId,
                                                     @Field("backReason") String backReason,
                                                     @Field("processType") String processType);

    /**
     * The first argument goes out as an HTTP header named "button", not as a query parameter, even
     * though the Java name is isDialog. A null value leaves the header off entirely.
     */
    @GET("moldTest/v2/GET/getTimeLineMoldTrial")
    Observable<Response<List<MoldFixTimeAxisResult>>> getTimeLineMoldTrial(@Header("button") String isDialog,
                                                                           @Query("key") String key,
                                                                           @Query("recordId") String recordId);


    /**
     * Three fields only; unlike moldFixNotPass, this call sends no reason.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/moldFixPass")
    Observable<Response<Object>> moldFixPass(@Field("key") String key,
                                             @Field("recordId") String recordId,
                                             @Field("processType") String processType);


    /**
     * The reason goes in "returnReason", while both goBackFixing endpoints use "backReason". The
     * two names are different fields on the wire and cannot be swapped.
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/moldFixNotPass")
    Observable<Response<Object>> moldFixNotPass(@Field("key") String key,
                                                @Field("recordId") String recordId,
                                                @Field("returnReason") String returnReason,
                                                @Field("processType") String processType);


    /**
     * The item-conclusion endpoints for inspection, point check, protect and mold share the itemId
     * and conclusionId pair, but each posts to its own path.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/justSaveInspectionItemConclusion")
    Observable<Response<Object>> justSaveInspectionItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                  @Field("conclusionId") String conclusionId);

    /**
     * Sends only the template id besides the key.
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/invalidInspection")
    Observable<Response<Object>> invalidInspection(@Field("key") String key, @Field("templateId") String templateId);

    /**
     * timely is sent as a string flag.
     */
    @FormUrlEncoded
    @POST("moldProtect/v2/POST/MoldProTimelySetting")
    Observable<Response<Object>> moldProTimelySetting(@Field("key") String key, @Field("timely") String timely);

    /**
     * itemId carries the value named checkItemId.
     */
    @FormUrlEncoded
    @POST("deviceTally/v2/POST/justSavePointCheckItemConclusion")
    Observable<Response<Object>> justSavePointCheckItemConclusion(@Field("key") String key, @Field("itemId") String checkItemId,
                                                                  @Field("conclusionId") String conclusionId);

    /**
     * This path is v1 while justSavePointCheckItemConclusion in the same module is v2. The version
     * is part of the path, so each one must match what the server exposes and cannot be aligned on
     * its own. The same split holds for invalidMacMaintain, invalidMoldCheck and
     * invalidMoldMaintain.
     */
    @FormUrlEncoded
    @POST("deviceTally/v1/POST/invalidMacCheck")
    Observable<Response<Object>> invalidMacCheck(@Field("key") String key, @Field("pointCheckId") String checkId);

    @FormUrlEncoded
    @POST("deviceProtect/v2/POST/justSaveDeviceProtectItemConclusion")
    Observable<Response<Object>> justSaveDeviceProtectItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                     @Field("conclusionId") String conclusionId);

    /**
     * protectRecordId carries the value named recordId.
     */
    @FormUrlEncoded
    @POST("deviceProtect/v1/POST/invalidMacMaintain")
    Observable<Response<Object>> invalidMacMaintain(@Field("key") String key, @Field("protectRecordId") String recordId);

    /**
     * Mold point-check counterpart of justSavePointCheckItemConclusion.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/justSaveMoldPointCheckItemConclusion")
    Observable<Response<Object>> justSaveMoldPointCheckItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                      @Field("conclusionId") String conclusionId);

    /**
     * pointCheckId carries the value named checkId.
     */
    @FormUrlEncoded
    @POST("moldTally/v1/POST/invalidMoldCheck")
    Observable<Response<Object>> invalidMoldCheck(@Field("key") String key, @Field("pointCheckId") String checkId);

    // 模具点检审核
    @FormUrlEncoded
    @POST("moldTally/v1/POST/review")
    Observable<Response<Object>> moldSpotCheckReview(@Field("key") String key,
                                                     @Field("moldCheckId") String moldCheckId,
                                                     @Field("reviewType") String reviewType,
                                                     @Field("reason") String reason);

    /**
     * pointCheckIds is a single form field, so the caller joins the ids into one string before
     * calling. Nothing here splits or checks them. The device merge below uses the same field name
     * under the deviceTally prefix.
     */
    @FormUrlEncoded
    @POST("moldTally/v2/POST/mergeTasksToBeChecked")
    Observable<Response<MergeTasksResult>> mergeMoldTasksToBeChecked(@Field("key") String key, @Field("pointCheckIds") String ids);


    // 设备点检可以合并的任务列表
    @GET("deviceTally/v2/GET/getSpotCheckTasksThatCanBeMerged")
    Observable<Response<List<SpotCheckCanMergeResult>>> getSpotCheckTasksThatCanBeMerged(@Query("key") String key, @Query("pointCheckId") String pointCheckId);

    // 合并任务
    @FormUrlEncoded
    @POST("deviceTally/v2/POST/mergeTasksToBeChecked")
    Observable<Response<MergeTasksResult>> mergeTasksToBeChecked(@Field("key") String key, @Field("pointCheckIds") String ids);


    /**
     * Mold protect counterpart of justSaveDeviceProtectItemConclusion.
     */
    @FormUrlEncoded
    @POST("moldProtect/v2/POST/justSaveMoldProtectItemConclusion")
    Observable<Response<Object>> justSaveMoldProtectItemConclusion(@Field("key") String key, @Field("itemId") String itemId,
                                                                   @Field("conclusionId") String conclusionId);

    /**
     * protectRecordId carries the value named recordId.
     */
    @FormUrlEncoded
    @POST("moldProtect/v1/POST/invalidMoldMaintain")
    Observable<Response<Object>> invalidMoldMaintain(@Field("key") String key, @Field("protectRecordId") String recordId);

    /**
     * Sends the material id as a form field.
     */
    @FormUrlEncoded
    @POST("v1/POST/judgeMaterial")
    Observable<Response<Object>> judgeMaterial(@Field("key") String key,
                                               @Field("materialId") String materialId);

    // 是否开启扫码判定
    @GET("v1/GET/getCheckScanCode")
    Observable<Response<Boolean>> isOpenScanCheck(@Query("key") String key,
                                                  @Query("scanCode") String cameraFlag);

    /**
     * itemId carries installPointId and conclusionId carries conclusions. The wire names match the
     * other conclusion-saving endpoints, not the Java names, so keep the annotations as they are.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/justSaveMaterialCheckItemConclusion")
    Observable<Response<Object>> justSaveMaterialCheckItemConclusion(@Field("key") String key,
                                                                     @Field("itemId") String installPointId,
                                                                     @Field("conclusionId") String conclusions);

    /**
     * nodeId carries the value named id and search carries name. A null search is dropped from the
     * URL.
     */
    @GET("highnet_equ_rinfo/v2/GET/getWaterList")
    Observable<Response<List<WaterEntity>>>
    getWaterList(@Query("key") String key,
                 @Query("nodeId") String id,
                 @Query("search") String name);

    /**
     * nodeId carries the value named id.
     */
    @GET("highnet_equ_rinfo/v2/GET/getWaterDetails")
    Observable<Response<WaterMeterDetailEntity>>
    getWaterDetails(@Query("key") String key,
                    @Query("nodeId") String id);

    /**
     * timeType carries dayOrMonth. startTime and endTime are sent as given, with no format check
     * in this method.
     */
    @GET("highnet_equ_rinfo/v2/GET/getWaterMeterDataAGroupOfget")
    Observable<Response<WaterDetailEntity>>
    getWaterMeterDataAGroupOfget(@Query("key") String key,
                                 @Query("nodeId") String id,
                                 @Query("startTime") String startTime,
                                 @Query("endTime") String endTime,
                                 @Query("timeType") String dayOrMonth);


    /**
     * page is a String, so callers turn the page number into text. listMachineAlert and the day
     * and month chart calls follow the same rule.
     */
    @GET("v1/GET/listProductDefective")
    Observable<Response<List<UnqualifiedListEntity>>> listProductDefective(@Query("key") String key,
                                                                           @Query("unqualifiedType") String unqualifiedType,
                                                                           @Query("status") String status,
                                                                           @Query("myFlag") String myFlag,
                                                                           @Query("page") String page);

    /**
     * Every one of the six fields may be null as far as Retrofit is concerned. A null field is
     * left out of the body, so the server gets fewer fields rather than empty ones.
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/materialBandingCheckoutLabel")
    Observable<Response<MaterialCheckEntity>> materialBandingCheckoutLabel(@Field("key") String key,
                                                                           @Field("taskNo") String taskNo,
                                                                           @Field("id") String id,
                                                                           @Field("page") String page,
                                                                           @Field("scanningContent") String scanningContent,
                                                                           @Field("produceId") String produceId);


    @GET("v2/GET/listEfficiency")
    Observable<Response<ListAllMachineUseRateEntity>> listEfficiency(@Query("key") String key);

    /**
     * moduleType and keyword are query values; a null keyword is left out of the URL.
     */
    @GET("v3/GET/listGroups")
    Observable<Response<List<ListGroupsEntity>>> listGroups(@Query("key") String key,
                                                            @Query("moduleType") String moduleType,
                                                            @Query("keyword") String keyword);

    /**
     * groupId is a required query value here, sent alongside moduleType.
     */
    @GET("v3/GET/listGroupsDetail")
    Observable<Response<ListGroupsDetailEntity>> listGroupsDetail(@Query("key") String key,
                                                                  @Query("moduleType") String moduleType,
                                                                  @Query("groupId") String groupId);

    /**
     * Takes the same three values as listGroupsDetail.
     */
    @GET("v3/GET/listMachineOutOfGroup")
    Observable<Response<List<ListMachineOutOfGroupEntity>>> listMachineOutOfGroup(@Query("key") String key,
                                                                                  @Query("moduleType") String moduleType,
                                                                                  @Query("groupId") String groupId);


    /**
     * paths is one query value, so more than one path has to be joined by the caller before the
     * call.
     */
    @GET("v1/GET/hasInterfacePermission")
    Observable<Response<List<HasInterfacePermissionEntity>>> hasInterfacePermission(@Query("key") String key,
                                                                                    @Query("paths") String paths);


    /**
     * groupId is sent as given; null leaves it out.
     */
    @GET("v2/GET/homePageMachineList")
    Observable<Response<List<HomePageMachineListResult>>> homePageMachineList(@Query("key") String key,
                                                                              @Query("groupId") String groupId);

    /**
     * ifNew is sent as a string.
     */
    @GET("v2/GET/homePageMachineListSetGet")
    Observable<Response<HomePageMacSetGetResult>> homePageMachineListSetGet(@Query("key") String key, @Query("ifNew") String ifNew);

    /**
     * The last parameter is named isDefault because "default" is a Java keyword, but the form
     * field is still "default". T1, T2 and T3 are sent exactly as given.
     */
    @FormUrlEncoded
    @POST("v2/POST/homePageMachineListShowSet")
    Observable<Response<Object>> homePageMachineListShowSet(@Field("key") String key,
                                                            @Field("T1")String T1,
                                                            @Field("T2")String T2,
                                                            @Field("T3")String T3,
                                                            @Field("default")String isDefault);

    /**
     * startTime and endTime are strings the caller formats.
     */
    @GET("v2/GET/listMachineAlert")
    Observable<Response<List<ListMachineAlertResult>>> listMachineAlert(@Query("key") String key,
                                                                         @Query("machineId") String machineId,
                                                                         @Query("startTime") String startTime,
                                                                         @Query("endTime") String endTime,
                                                                         @Query("page") String page);


    @GET("v2/GET/listMachineAlertRule")
    Observable<Response<List<ListMachineAlertRuleResult>>> listMachineAlertRule(@Query("key") String key);


    /**
     * date and page are formatted by the caller.
     */
    @GET("v2/GET/listMacUseRateByDayChart")
    Observable<Response<UseRateReportFormData>> listMacUseRateByDayChart(@Query("key") String key,
                                                                         @Query("machineId") String machineId,
                                                                         @Query("date") String date,
                                                                         @Query("page") String page);


    /**
     * year and page are formatted by the caller.
     */
    @GET("v2/GET/listMacUseRateByMonthChart")
    Observable<Response<UseRateReportFormData>> listMacUseRateByMonthChart(@Query("key") String key,
                                                                           @Query("machineId") String machineId,
                                                                           @Query("year") String year,
                                                                           @Query("page") String page);


    /**
     * sort and selectType are sent as given, as in the other usage-rate reports.
     */
    @GET("v2/GET/listMachineUseRateByYearOfMonth")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByYearOfMonth(@Query("key") String key,
                                                                                @Query("machineId") String machineId,
                                                                                @Query("year") String year,
                                                                                @Query("titleId") String titleId,
                                                                                @Query("sort") String sort,
                                                                                @Query("selectType") String selectType);


    /**
     * Same query set as the by-year report, with date in place of year.
     */
    @GET("v2/GET/listMachineUseRateByMonthOfDay")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByMonthOfDay(@Query("key") String key,
                                                                               @Query("machineId") String machineId,
                                                                               @Query("date") String date,
                                                                               @Query("titleId") String titleId,
                                                                               @Query("sort") String sort,
                                                                               @Query("selectType") String selectType);

    // 设备利用率统计-按班
    @GET("v3/GET/listMachineUseRateByShift")
    Observable<Response<UseRateReportFormData>> listMachineUseRateByShift(@Query("key") String key,
                                                                          @Query("machineId") String machineId,
                                                                          @Query("date") String date,
                                                                          @Query("shiftId") String shiftId,
                                                                          @Query("sort") String sort,
                                                                          @Query("selectType") String selectType);

    /**
     * dayCount is sent as a string.
     */
    @GET("v2/GET/listMachineUseRateByDays")
    Observable<Response<List<ListMachineUseRateByDaysEntity>>> listMachineUseRateByDays(@Query("key") String key,
                                                                                        @Query("dayCount") String dayCount,
                                                                                        @Query("sort") String sort,
                                                                                        @Query("selectType") String selectType);

    @GET("v2/GET/listAllMachineUseRateByMonth")
    Observable<Response<ListAllMachineUseRateByMonthEntity>> listAllMachineUseRateByMonth(@Query("key") String key);


    /**
     * sort and selectType are passed through unchanged.
     */
    @GET("v2/GET/listMacShiftUseRate")
    Observable<Response<List<ListMacShiftUseRateEntity>>> listMacShiftUseRate(@Query("key") String key, @Query("sort") String sort,
                                                                              @Query("selectType") String selectType);

    /**
     * partId and moldId are both optional to Retrofit; a null value drops that filter from the
     * URL.
     */
    @GET("v1/GET/listCustomer")
    Observable<Response<List<ListCustomerEntity>>> listCustomer(@Query("key") String key,
                                                                @Query("partId") String partId,
                                                                @Query("moldId") String moldId);


    @GET("v2/GET/isMacSpecialAttention")
    Observable<Response<IsMacSpecialAttentionEntity>> isMacSpecialAttention(@Query("key") String key, @Query("macId") String macId);

    /**
     * limit and taskStatus are strings the caller formats.
     */
    @GET("v2/GET/getTasksOnMac")
    Observable<Response<List<TasksOnMacResult>>> getTasksOnMac(@Query("key") String key,
                                                                @Query("macId") String macId,
                                                                @Query("taskStatus") String taskStatus,
                                                                @Query("limit") String limit);

    /**
     * dataType and timeType pick the report; the time bounds are passed through as given.
     */
    @GET("v2/GET/getTaskReportTaskSheetQuantityData")
    Observable<Response<TaskReportTaskSheetQuantityData>> getTaskReportTaskSheetQuantityData(@Query("key") String key,
                                                                                             @Query("dataType") String dataType,
                                                                                             @Query("timeType") String timeType,
                                                                                             @Query("startTime") String startTime,
                                                                                             @Query("endTime") String endTime);


    @GET("v2/GET/getTaskAssociatedDeviceMoldStatus")
    Observable<Response<List<GetTaskAssociatedDeviceMoldStatusResult>>> getTaskAssociatedDeviceMoldStatus(@Query("key") String key, @Query("taskNo") String taskNo);


    @GET("v2/GET/getStopRecordList")
    Observable<Response<List<GetStopRecordListResult>>> getStopRecordList(@Query("key") String key, @Query("macId") String macId);

    @GET("v2/GET/getTaskDetailInfo")
    Observable<Response<GetTaskDetailInfoResult>> getTaskDetailInfo(@Query("key") String key, @Query("taskNo") String taskNo);


    @GET("v2/GET/handStopDetails")
    Observable<Response<StopDetailsResult>> handStopDetails(@Query("key") String key, @Query("downtimeId") String downtimeId);


    /**
     * time is one string, formatted by the caller.
     */
    @GET("v2/GET/getTaskSheetCompletionRateReport")
    Observable<Response<UseRateReportFormData>> getTaskSheetCompletionRateReport(@Query("key") String key,
                                                                                 @Query("dataType") String dataType,
                                                                                 @Query("time") String time);


    @GET("v2/GET/getTableAppSort")
    Observable<Response<TableAppSortEntity>> getTableAppSort(@Query("key") String key);


    /**
     * ignoreIds and valueColors are single form fields, so any list goes in already joined by the
     * caller.
     */
    @FormUrlEncoded
    @POST("v2/POST/machineUseRateSetting")
    Observable<Response<Object>> machineUseRateSetting(@Field("key") String key, @Field("calculateWay") String calculateWay,
                                                        @Field("ignoreIds") String ignoreIds,
                                                        @Field("valueColors") String valueColors, @Field("selectType") String selectType);

    /**
     * The method name differs from the path: it calls getMonitorDataSort and maps the rows to
     * TitleEntity.
     */
    @GET("v2/GET/getMonitorDataSort")
    Observable<Response<List<TitleEntity>>> getTitleOfMoldInfo(@Query("key") String key);


    /**
     * The reason is sent with the task number.
     */
    @FormUrlEncoded
    @POST("v2/POST/hangUpTask")
    Observable<Response<Object>> hangUpTask(@Field("key") String key, @Field("taskNo") String taskNo, @Field("reason") String reason);


    /**
     * taskNos is one query value that the caller builds (the parameter name says it is JSON).
     * Retrofit URL-encodes it as it stands, so this method neither builds nor checks its
     * structure. receiveType carries the value named orFetch.
     */
    @GET("v1/imm/GET/getTaskOfMaterialInfo")
    Observable<Response<List<TaskOfMaterialInfoEntity>>> getTaskOfMaterialInfo(@Query("key") String key,
                                                                               @Query("taskNos") String taskNosJson,
                                                                               @Query("receiveType") String orFetch);


    // 获取生产工单详细信息
    @GET("v1/imm/GET/getTaskDetails")
    Observable<Response<GF_TaskDetailForMaterialEntity>> getTaskDetails(@Query("key") String key, @Query("taskNo") String taskNo);


    /**
     * Both stock directions share this one path. stockType, moldId, remark and position are sent
     * exactly as given.
     */
    @FormUrlEncoded
    @POST("v2/POST/moldInStockAndOutStock")
    Observable<Response<Object>> moldInStockAndOutStock(@Field("key") String key, @Field("stockType") String stockType,
                                                        @Field("moldId") String moldId,
                                                        @Field("remark") String remark, @Field("position") String position);


    /**
     * organizeType carries the value named employee.
     */
    @GET("v2/GET/getSubBranchData")
    Observable<Response<List<SimplePersonInfo>>> getSubBranchData(@Query("key") String key,
                                                                  @Query("pid") String pid,
                                                                  @Query("organizeType") String employee);


    // 试模任务审核
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrailToBeReviewed")
    Observable<Response<Object>> moldTrailToBeReviewed(@Field("key") String key, @Field("recordId") String trialRecordId,
                                                       @Field("auditedType") String state, @Field("reason") String reason);

    // 开始试模
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrialBegin")
    Observable<Response<Object>> moldTrialBegin(@Field("key") String key,
                                                @Field("recordId") String trialRecordId);

    // 试模结束
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrialEnd")
    Observable<Response<Object>> moldTrialEnd(@Field("key") String key,
                                              @Field("recordId") String trialRecordId);

    // 试模取消
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrialCancel")
    Observable<Response<Object>> moldTrialCancel(@Field("key") String key,
                                                 @Field("recordId") String trialRecordId,
                                                 @Field("cancelReason") String reason);

    // 保存试模项结论
    @FormUrlEncoded
    @POST("moldTest/v2/POST/saveMoldTrialItemResultInfo")
    Observable<Response<Object>> justSaveTrialMoldConclusion(@Field("key") String key,
                                                             @Field("itemId") String itemId,
                                                             @Field("conclusionId") String conclusionId);

    // 更新模具状态
    @FormUrlEncoded
    @POST("v2/POST/moldStatusUpdate")
    Observable<Response<MoldStatusUpdateEntity>> moldStatusUpdate(@Field("key") String key,
                                                                  @Field("moldId") String moldId,
                                                                  @Field("status") String moldStatus);

    // 撤回试模任务审核
    @FormUrlEncoded
    @POST("moldTest/v2/POST/moldTrailToRevoke")
    Observable<Response<Object>> moldTrailToRevoke(@Field("key") String key,
                                                   @Field("recordId") String trialRecordId);

    /**
     * The Java names and the wire names cross here: "auxiliaryType" carries energyType and
     * "energyType" carries energyType2. Swapping the arguments still compiles but sends each value
     * under the other field. Retrofit binds the eighteen fields by annotation, not by position, so
     * reordering the parameters changes every call site but not the request body.
     */
    @FormUrlEncoded
    @POST("highnet_equ_rinfo/v1/POST/insertEnergyOrganization")
    Observable<Response<Object>> insertEnergyOrganization(@Field("key") String key,
                                                          @Field("auxiliaryType") String energyType,
                                                          @Field("organizationName") String branchName,
                                                          @Field("agreement") String agreement,
                                                          @Field("stationCode") String stationCode,
                                                          @Field("ipAddress") String ipAddress,
                                                          @Field("accessType") String accessType,
                                                          @Field("typeId") String typeId,
                                                          @Field("typeName") String typeName,
                                                          @Field("parentId") String parentId,
                                                          @Field("energyType") String energyType2,
                                                          @Field("mutualInductanceRatio") String mutualInductanceRatio,
                                                          @Field("relativeEquipmentId") String relativeEquipmentId,
                                                          @Field("location") String location,
                                                          @Field("workShop") String workShop,
                                                          @Field("supplier") String supplier,
                                                          @Field("supplierContact") String supplierContact,
                                                          @Field("remark") String remark);

    @GET("v2/GET/listBomChildrenProduct")
    Observable<Response<List<BomProductEntity>>> listBomChildrenProduct(@Query("key") String key);

    @GET("v2/GET/listBomParentProduct")
    Observable<Response<List<BomEntity>>> listBomParentProduct(@Query("key") String key);

    @GET("v2/GET/listBomChildren")
    Observable<Response<List<BomEntity>>> listBomChildren(@Query("key") String key,
                                                          @Query("parentProductId") String id);



    /**
     * 新建试模
     *
     * @param key                   密钥
     * @param trialNo               试模单号
     * @param moldId                模具id
     * @param moldType              模具类型
     * @param productId             产品id
     * @param trialNum              试模数量
     * @param generateTaskList      生产任务列表
     * @param deviceId              设备id
     * @param singleModeOutput      单模产出
     * @param trialTime             试模时间
     * @param materialQty           物料数量
     * @param materialName          物料名称
     * @param productWeight         产品重量
     * @param tonerName             色粉名称
     * @param tonerQty              色粉数量
     * @param specificationAndModel 规格型号
     * @param note                  备注
     * @param images                图片
     * @param fixId                 维修工单id
     * @param isFixAdd              是否维修新增
     */
    @FormUrlEncoded
    @POST("moldTest/v2/POST/newMoldTrial")
    Observable<Response<Object>> newMoldTrial(@Field("key") String key, @Field("trialNo") String trialNo,
                                       @Field("moldId") String moldId, @Field("moldType") String moldType,
                                       @Field("productId") String productId, @Field("trialNum") String trialNum,
                                       @Field("generateTaskList") String generateTaskList, @Field("deviceId") String deviceId,
                                       @Field("singleModeOutput") String singleModeOutput, @Field("trialTime") String trialTime,
                                       @Field("materialQty") String materialQty, @Field("materialName") String materialName,
                                       @Field("productWeight") String productWeight, @Field("tonerName") String tonerName,
                                       @Field("tonerQty") String tonerQty, @Field("specificationAndModel") String specificationAndModel,
                                       @Field("note") String note, @Field("images") String images,
                                       @Field("fixId") String fixId, @Field("isFixAdd") String isFixAdd
    );


    /**
     * 新建计划
     *
     * @param key                 密钥
     * @param code                计划单号
     * @param productId           产品id
     * @param quantity            计划数量
     * @param customerOrderNumber 客户订单号
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param customerName        客户名称
     * @param materialCode        物料编号
     * @param materialName        物料名称
     * @param colorPowderName     色粉名
     * @param colorPowderCode     色粉编号
     * @param model               规格型号
     * @param color               产品颜色
     * @param colorName           产品颜色名称
     * @param desc                备注
     * @param productKg           产品重量
     * @param materialKg          原料数量
     * @param generateTaskIf      是否BOM
     * @param mktList             子数据
     * @param urgent              优先插单
     * @param customs             自定义数据
     */
    @FormUrlEncoded
    @POST("v2/POST/newPlan")
    Observable<Response<String>> newPlan(@Field("key") String key, @Field("planSingleNumber") String code, @Field("productId") String productId,
                                  @Field("plannedQuantity") String quantity, @Field("orderNumber") String customerOrderNumber,
                                  @Field("planStartDate") String startTime, @Field("planCompletionDate") String endTime, @Field("customerName") String customerName,
                                  @Field("materialNumber") String materialCode, @Field("materialName") String materialName, @Field("nameOfColorPowder") String colorPowderName,
                                  @Field("numberOfColorPowder") String colorPowderCode, @Field("specificationModel") String model, @Field("productColor") String color,
                                  @Field("productColorName") String colorName,
                                  @Field("remarks") String desc, @Field("productWeight") String productKg,
                                  @Field("materialQuantity") String materialKg, @Field("isBOM") String generateTaskIf, @Field("childData") String mktList, @Field("urgent") String urgent
            , @Field("customs") String customs);


    /**
     * 删除警报规则
     */
    @FormUrlEncoded
    @POST("highnet_alert/v2/POST/new_deleteAlertRule")
    Observable<Response<Object>> new_deleteAlertRule(@Field("key") String key, @Field("rulesId") String ruleId);

    /**
     * 启用禁用警报规则
     *
     * @param status 规则状态
     */
    @FormUrlEncoded
    @POST("highnet_alert/v2/POST/new_enableOrDisableAlarmRules")
    Observable<Response<Object>> new_enableOrDisableAlarmRules(@Field("key") String key, @Field("rulesId") String ruleId, @Field("status") String status);

    /**
     * 获取规则算法
     */
    @GET("highnet_alert/v2/GET/new_fetchRuleAlgorithm")
    Observable<Response<List<RuleAlgorithmResult>>> new_fetchRuleAlgorithm(@Query("key") String key, @Query("ruleType") String ruleType);

    /**
     * 获取警报详情
     *
     * @param key        密钥
     * @param warningId 警报id
     */
    @GET("highnet_alert/v2/GET/new_getAlertDetails")
    Observable<Response<List<MonitorAlarmDetailResult>>> new_getAlertDetails(@Query("key") String key, @Query("warningId") String warningId);

    /**
     * 获取监控报警类别列表下的消息数据
     *
     * @param key          密钥
     * @param categoryName 类别名称
     * @param pageIndex    页码
     */
    @GET("highnet_alert/v2/GET/new_getAlertMessageDataUnderACategory")
    Observable<Response<List<MonitorAlarmResult>>> new_getAlertMessageDataUnderACategory(@Query("key") String key, @Query("categoryName") String categoryName, @Query("pageIndex") String pageIndex);

    /**
     * 获取所有的警报规则
     *
     * @param key 密钥
     */
    @GET("highnet_alert/v2/GET/new_getAlertRules")
    Observable<Response<List<MonitorAlarmRuleResult>>> new_getAlertRules(@Query("key") String key);

    /**
     * 获取警报规则详情
     *
     * @param key     密钥
     * @param ruleId 警报规则id
     */
    @GET("highnet_alert/v2/GET/new_getSecurityAlertRuleDetail")
    Observable<Response<MonitorAlarmRuleDetailResult>> new_getSecurityAlertRuleDetail(@Query("key") String key, @Query("rulesId") String ruleId);

    /**
     * 获取监控警报类别分类数据
     *
     * @param key 密钥
     */
    @GET("highnet_alert/v2/GET/new_getSurveillanceAlertClassificationData")
    Observable<Response<List<MonitorAlarmCategoryResult>>> new_getSurveillanceAlertClassificationData(@Query("key") String key);

    /**
     * 新建监控规则
     *
     * @param key                  密钥
     * @param ruleId               规则id
     * @param setName              规则名称
     * @param typeReminder         通道提醒类型
     * @param reminderDeviceId     提醒设备id
     * @param channelSilenceTime   通道静默时间
     * @param overruns             通知超标次数
     * @param commencementTime     生效时间
     * @param effectiveEndTime     生效结束时间
     * @param notificationObjectId 通知对象id
     * @param notificationMode     通知方式
     * @param contentRules         内容规则
     */
    @FormUrlEncoded
    @POST("highnet_alert/v2/POST/new_newSecurityAlert")
    Observable<Response<Object>> new_newSecurityAlert(@Field("key") String key, @Field("rulesId") String ruleId,
                                               @Field("setName") String setName, @Field("typeReminder") String typeReminder,
                                               @Field("reminderDeviceId") String reminderDeviceId, @Field("channelSilenceTime") String channelSilenceTime,
                                               @Field("overruns") String overruns, @Field("commencementTime") String commencementTime,
                                               @Field("effectiveEndTime") String effectiveEndTime, @Field("notificationObjectId") String notificationObjectId,
                                               @Field("notificationMode") String notificationMode, @Field("contentRules") String contentRules);

    /**
     * 登录或授权
     *
     * @param content 值
     */
    @FormUrlEncoded
    @POST("v2/POST/onepieceSweeperLoginOrAuthorization")
    Observable<Response<Object>> onepieceSweeperLoginOrAuthorization(@Field("key") String key, @Field("content") String content);

    /**
     * 只修改密码接口
     *
     * @param key         密钥
     * @param password    密码
     * @param oldPassword 旧密码
     */
    @FormUrlEncoded
    @POST("v1/POST/onlyModifyPassword")
    Observable<Response<Object>> onlyModifyPassword(@Field("key") String key, @Field("password") String password,
                                             @Field("oldPassword") String oldPassword);

    /**
     * 关闭或开启权限
     *
     * @param key        密钥
     * @param permitId   权限id
     * @param flag       是否开启
     * @param category   权限类别
     * @param pType      操作类型
     * @param pid        角色id
     */
    @FormUrlEncoded
    @POST("v2/POST/openOrClosePermission")
    Observable<Response<Object>> openOrClosePermission(@Field("key") String key, @Field("permitId") String permitId,
                                                @Field("on") String flag, @Field("category") String category,
                                                @Field("pType") String pType, @Field("pid") String pid);

    /**
     * 参数修改记录
     *
     * @param key        密钥
     * @param machineId  设备id
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param pageNumber 页码
     */
    @GET("v2/GET/parametricModifierList")
    Observable<Response<ParametricModifierListResult>> parametricModifierList(@Query("key") String key,
                                                                       @Query("machineId") String machineId,
                                                                       @Query("startTime") String startTime,
                                                                       @Query("endTime") String endTime,
                                                                       @Query("page") String pageNumber);


    /**
     * 参数修改规则列表
     *
     * @param key 密钥
     */
    @GET("v2/GET/parametricModifierRuleList")
    Observable<Response<List<ListMachineAlertRuleResult>>> parametricModifierRuleList(@Query("key") String key);


    /**
     * 计划分配
     *
     * @param key                 密钥
     * @param planId              计划id
     * @param code                机器id
     * @param taskQty             工单任务数量
     * @param moldId              模具id
     * @param outputCount         模具产能
     * @param number              数量
     * @param shiftId             班次id
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param urgent              插单
     * @param colorPowderId       色粉id
     * @param desc                任务描述
     * @param moldRemark          计划备注
     * @param rawMaterialId       物料编号
     * @param rawMaterialName     物料名称
     * @param modelNumber         规格型号
     * @param colorPowderCode     色粉编号
     * @param colorPowderName     色粉名称
     * @param planSingleNumber    计划单号
     * @param needCut             是否需要裁剪
     * @param rawMaterialKg       产品重量
     * @param materialKg          原料数量
     * @param moldIndex           模具位置
     * @param customerName        客户名称
     * @param customs             自定义数据
     */
    @FormUrlEncoded
    @POST("v2/POST/planAllocation")
    Observable<Response<Object>> planAllocation(@Field("key") String key, @Field("planId") String planId,
                                         @Field("machineId") String code, @Field("taskQty") String taskQty, @Field("moldId") String moldId,
                                         @Field("output") String outputCount, @Field("No") String number, @Field("shiftId") String shiftId,
                                         @Field("taskStartDate") String startTime, @Field("taskEndDate") String endTime, @Field("urgent") String urgent,
                                         @Field("colorId") String colorPowderId, @Field("tsakDesc") String desc, @Field("planComments") String moldRemark,
                                         @Field("materialNumber") String rawMaterialId, @Field("materialName") String rawMaterialName, @Field("specificationModel") String modelNumber,
                                         @Field("tonerNumber") String colorPowderCode, @Field("tonerName") String colorPowderName, @Field("planNumber") String planSingleNumber,
                                         @Field("needCut") String needCut,
                                         @Field("productWeight") String rawMaterialKg,
                                         @Field("materialQuantity") String materialKg, @Field("moldPosition") String moldIndex,
                                         @Field("customerName") String customerName, @Field("customs") String customs);

    /**
     * 获取计划列表
     *
     * @param key 密钥
     */
    @GET("v3/GET/planList")
    Observable<Response<PlanListResult>> planList(@Query("key") String key, @Query("state") String state,
                                           @Query("startDate") String startDate, @Query("searchContent") String searchContent,
                                           @Query("endDate") String endDate, @Query("pageIndex") String pageIndex,
                                           @Query("mode") String mode);

    /**
     * 计划的已分配任务单列表
     *
     * @param key 密钥
     */
    @GET("v2/GET/plannedDistribution")
    Observable<Response<PlannedDistributionResult>> plannedDistribution(@Query("key") String key, @Query("planId") String planId);


    /**
     * 处理流程
     *
     * @param key      密钥
     * @param recordId 不良品id
     */
    @GET("v1/GET/processInfo")
    Observable<Response<List<MacFixTimeAxisResult>>> processInfo(@Query("key") String key, @Query("unqualifiedId") String recordId);

    /**
     * 不良品详情
     *
     * @param key          密钥
     * @param recordId 不良品id
     */
    @GET("v1/GET/productDefectiveDetail")
    Observable<Response<UnqualifiedDetailEntity>> productDefectiveDetail(@Query("key") String key, @Query("unqualifiedId") String recordId);

    /**
     * 不良品数量
     *
     * @param key                 密钥
     * @param unqualifiedType 不良品类型
     * @param myFlag              我的
     */
    @GET("v1/GET/productDefectiveNum")
    Observable<Response<UnqualifiedMkvEntity>> productDefectiveNum(@Query("key") String key, @Query("unqualifiedType") String unqualifiedType,
                                                            @Query("myFlag") String myFlag);


    /**
     * 获取产品信息
     *
     * @param key 密钥
     * @param productId 产品id
     */
    @GET("v4/imm/GET/productDetails")
    Observable<Response<ProductDetailsResult>> productDetails(@Query("key") String key, @Query("productId") String productId);

    /**
     * 质量报表详情
     *
     * @param key         密钥
     * @param recordId 记录id
     */
    @GET("v2/GET/qualityDetails")
    Observable<Response<QualityDetailsResult>> qualityDetails(@Query("key") String key, @Query("rejectsId") String recordId);

    /**
     * 请求QC审核
     *
     * @param key            密钥
     * @param recordId    记录id
     * @param inspectionFlag 审核类型
     * @param note           备注
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/qualityFirstInspectionAudit")
    Observable<Response<Object>> qualityFirstInspectionAudit(@Field("key") String key, @Field("templateIdId") String recordId,
                                                      @Field("reviewType") String inspectionFlag, @Field("note") String note);

    /**
     * 请求QC反审核
     *
     * @param key         密钥
     * @param recordId 记录id
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/qualityFirstInspectionReverseAudit")
    Observable<Response<Object>> qualityFirstInspectionReverseAudit(@Field("key") String key, @Field("templateIdId") String recordId);


    /**
     * 质量报表计算方式
     *
     * @param key         密钥
     * @param way         计算方式
     * @param colorRegion 颜色区间
     */
    @FormUrlEncoded
    @POST("v2/POST/qualityReportSettings")
    Observable<Response<Object>> qualityReportSettings(@Field("key") String key, @Field("calculateWay") String way,
                                                @Field("valueColors") String colorRegion);


    /**
     * 质量报表按月获取列表
     *
     * @param key         密钥
     * @param productId   产品id
     * @param badReasonId 不良原因id
     * @param date        日期
     * @param titleId     标题id
     * @param sort        排序
     * @param currentPage 当前页
     */
    @GET("v2/GET/qualityStatementbyMonth")
    Observable<Response<UseRateReportFormData>> qualityStatementbyMonth(@Query("key") String key, @Query("productId") String productId,
                                                                 @Query("badReasonId") String badReasonId, @Query("date") String date,
                                                                 @Query("titleId") String titleId, @Query("sort") String sort,
                                                                 @Query("currentPage") String currentPage);

    /**
     * 质量报表明细接口（按班次）
     *
     * @param key         密钥
     * @param productId   产品id
     * @param badReasonId 不良原因id
     * @param date        日期
     * @param shiftId     班次id
     * @param sort        排序
     * @param currentPage 当前页
     */
    @GET("v2/GET/qualityStatementbyShift")
    Observable<Response<UseRateReportFormData>> qualityStatementbyShift(@Query("key") String key, @Query("productId") String productId,
                                                                 @Query("badReasonId") String badReasonId, @Query("date") String date,
                                                                 @Query("shiftId") String shiftId, @Query("sort") String sort,
                                                                 @Query("currentPage") String currentPage);

    /**
     * 质量报表按年获取列表
     *
     * @param key         密钥
     * @param productId   产品id
     * @param badReasonId 不良原因id
     * @param year        年份
     * @param titleId     标题id
     * @param sort        排序
     * @param currentPage 当前页
     */
    @GET("v2/GET/qualityStatementbyYear")
    Observable<Response<UseRateReportFormData>> qualityStatementbyYear(@Query("key") String key, @Query("productId") String productId,
                                                                @Query("badReasonId") String badReasonId, @Query("year") String year,
                                                                @Query("titleId") String titleId, @Query("sort") String sort,
                                                                @Query("currentPage") String currentPage);

    /**
     * 质量参数录入
     *
     * @param key                 密钥
     * @param taskNo              工单号
     * @param badData             不良数据
     * @param shift               班次
     * @param remarks             备注信息
     * @param newImages           图片
     * @param reportDate          报表日期
     * @param entryMode           录入模式
     * @param productKg           产品重量
     * @param qualityInspectionId 质检id
     * @param customs             自定义数据
     */
    @FormUrlEncoded
    @POST("v3/POST/qualityTypeIn")
    Observable<Response<Object>> qualityTypeIn(@Field("key") String key, @Field("taskNo") String taskNo,
                                        @Field("badData") String badData, @Field("shift") String shift,
                                        @Field("remarks") String remarks, @Field("newImages") String newImages,
                                        @Field("reportDate") String reportDate, @Field("entryMode") String entryMode, @Field("productWeight") String productKg, @Field("qualityInspectionId") String qualityInspectionId,
                                        @Field("customs") String customs);

    /**
     * 用户点击已读公告
     */
    @FormUrlEncoded
    @POST("v3/POST/readAnnouncementInfo")
    Observable<Response<Object>> readAnnouncementInfo(@Field("key") String key);

    /**
     * 领料操作记录
     *
     * @param key               密钥
     * @param receiveId 领料id
     */
    @GET("v1/imm/GET/receiveOperationRecord")
    Observable<Response<List<MacFixTimeAxisResult>>> receiveOperationRecord(@Query("key") String key, @Query("receiveId") String receiveId);

    /**
     * 退回维修
     *
     * @param key               密钥
     * @param recordId      记录id
     * @param desc              退回原因
     * @param processType  处理类型
     */
    @FormUrlEncoded
    @POST("deviceFix/v2/POST/refundToRepair")
    Observable<Response<Object>> refundToRepair(@Field("key") String key, @Field("recordId") String recordId,
                                         @Field("backReason") String desc, @Field("processType") String processType);

    /**
     * 退回维修（模具）
     *
     * @param key           密钥
     * @param recordId      记录id
     * @param desc          退回原因
     * @param processType   处理类型
     */
    @FormUrlEncoded
    @POST("moldFix/v2/POST/refundToRepair")
    Observable<Response<Object>> refundToRepairForMold(@Field("key") String key, @Field("recordId") String recordId,
                                                @Field("backReason") String desc, @Field("processType") String processType);

    /**
     * 注册推送
     *
     * @param key        密钥
     * @param pushId 推送ID
     */
    @FormUrlEncoded
    @POST("v2/POST/registerPush")
    Observable<Response<Object>> registerPush(@Field("key") String key, @Field("deviceId") String pushId);

    /**
     * 移除流程变更数
     *
     * @param key        密钥
     * @param recordId 记录id
     */
    @FormUrlEncoded
    @POST("processHandle/v3/POST/removeProcessChangeNum")
    Observable<Response<Object>> removeProcessChangeNum(@Field("key") String key, @Field("processRecordId") String recordId);

    /**
     * 修改过程文件名称
     *
     * @param key     密钥
     * @param fileId  文件id
     * @param newName 新名称
     */
    @FormUrlEncoded
    @POST("v2/POST/renameProcessFileName")
    Observable<Response<Object>> renameProcessFileName(@Field("key") String key, @Field("fileId") String fileId, @Field("newName") String newName);

    /**
     * 报工检查
     *
     * @param key      密钥
     * @param recordId 记录id
     * @param remark   备注
     * @param pass     是否通过
     */
    @FormUrlEncoded
    @POST("v2/POST/reportToWorkCheck")
    Observable<Response<Object>> reportToWorkCheck(@Field("key") String key, @Field("recordId") String recordId, @Field("remark") String remark, @Field("pass") String pass);

    /**
     * 申请后台数据
     *
     * @param key      密钥
     * @param deviceId 设备id
     * @param cancel   是否取消
     */
    @FormUrlEncoded
    @POST("v2/POST/requestServerBackBoxData")
    Observable<Response<Object>> requestServerBackBoxData(@Field("key") String key,
                                                   @Field("deviceId") String deviceId, @Field("cancel") String cancel);

    /**
     * 恢复默认信息标题
     *
     * @param key 密钥
     */
    @FormUrlEncoded
    @POST("v2/POST/resetMonitorDataTitleSort")
    Observable<Response<Object>> resetMoldInfoTitle(@Field("key") String key);

    /**
     * 恢复默认生产报表标题
     *
     * @param key 密钥
     */
    @FormUrlEncoded
    @POST("v2/POST/resetProductionReportTitleSort")
    Observable<Response<Object>> resetProductionReportTitleSort(@Field("key") String key);

    /**
     * 恢复默认权限设置
     *
     * @param key         密钥
     * @param permitIdArr id列表
     * @param recordId 角色id
     */
    @FormUrlEncoded
    @POST("v2/POST/resetRoles")
    Observable<Response<Object>> resetRoles(@Field("key") String key, @Field("pidList") String permitIdArr, @Field("pid") String recordId);

    /**
     * 退料操作记录
     *
     * @param key              密钥
     * @param returnId  退料id
     */
    @GET("v1/imm/GET/returnOperationRecord")
    Observable<Response<List<MacFixTimeAxisResult>>> returnOperationRecord(@Query("key") String key, @Query("returnId") String returnId);

    /**
     * 退回不良品
     *
     * @param key         密钥
     * @param recordId 记录id
     * @param status       最终状态
     * @param reason      原因描述
     * @param cause       退回方式
     */
    @FormUrlEncoded
    @POST("v1/POST/returnProductDefective")
    Observable<Response<Object>> returnProductDefective(@Field("key") String key, @Field("unqualifiedId") String recordId,
                                                 @Field("status") String status, @Field("returnReason") String reason,
                                                 @Field("returnMode") String cause);

    /**
     * 撤销录入
     *
     * @param key         密钥
     * @param recordId 记录id
     */
    @FormUrlEncoded
    @POST("v1/POST/revokeProductDefective")
    Observable<Response<Object>> revokeProductDefective(@Field("key") String key, @Field("unqualifiedId") String recordId);

    /**
     * 保存不良品结论
     *
     * @param key             密钥
     * @param recordId        记录id
     * @param conclusions     结论
     * @param reason          原因
     * @param measures        措施
     * @param onlySave        是否只保存
     * @param auto            是否自动
     * @param defectiveDetail 不良明细
     * @param customs         自定义数据
     */
    @FormUrlEncoded
    @POST("v1/POST/saveConclusion")
    Observable<Response<Object>> saveConclusion(@Field("key") String key, @Field("unqualifiedId") String recordId,
                                         @Field("conclusions") String conclusions, @Field("reason") String reason,
                                         @Field("measures") String measures, @Field("onlySave") String onlySave,
                                         @Field("auto") String auto, @Field("defectiveDetail") String defectiveDetail,
                                         @Field("customs") String customs);
    /**
     * 保存不良品结论明细
     *
     * @param key               密钥
     * @param conclusionId      结论id
     * @param conclusionContent 结论内容
     * @param remark            备注
     * @param createUserId      创建人id
     * @param createUserName    创建人名称
     * @param imgs              图片
     */
    @FormUrlEncoded
    @POST("v1/POST/saveConclusionDetail")
    Observable<Response<Object>> saveConclusionDetail(@Field("key") String key, @Field("conclusionId") String conclusionId,
                                               @Field("conclusionContent") String conclusionContent, @Field("remark") String remark,
                                               @Field("createUserId") String createUserId, @Field("createUserName") String createUserName,
                                               @Field("imgs") String imgs);


    /**
     * 试模保存执行人
     *
     * @param key                   密钥
     * @param executorId            执行人id
     * @param executorName          执行人名称
     * @param id                    试模单id
     */
    @FormUrlEncoded
    @POST("moldTest/v1/POST/saveExecutor")
    Observable<Response<Object>> saveExecutor(@Field("key") String key, @Field("executorId") String executorId,
                                       @Field("executorName") String executorName, @Field("id") String id);



    /**
     * 保存执行人
     *
     * @param key           密钥
     * @param statusType    流程状态
     * @param executorId    执行人id
     * @param executorName  执行人名称
     * @param unqualifiedId 不良品id
     */
    @FormUrlEncoded
    @POST("v1/POST/saveExecutorForUnqualified")
    Observable<Response<Object>> saveExecutorForUnqualified(@Field("key") String key, @Field("statusType") String statusType,
                                                     @Field("executorId") String executorId, @Field("executorName") String executorName,
                                                     @Field("unqualifiedId") String unqualifiedId);

    /**
     * 保存检验结论
     *
     * @param key           密钥
     * @param recordId  模板id
     * @param conclusionId 结论id
     * @param remarks       备注
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/saveInspectionConclusions")
    Observable<Response<Object>> saveInspectionConclusions(@Field("key") String key, @Field("templateId") String recordId,
                                                    @Field("conclusionId") String conclusionId, @Field("remarks") String remarks);


    /**
     * 保存检验自定义结果
     *
     * @param key          密钥
     * @param recordId     记录id
     * @param itemId       项目id
     * @param conclusionId 结论id
     */
    @FormUrlEncoded
    @POST("inspection/v2/POST/saveInspectionCustomResult")
    Observable<Response<Object>> saveInspectionCustomResult(@Field("key") String key, @Field("recordId") String recordId,
                                                     @Field("itemId") String itemId, @Field("conclusionId") String conclusionId);

    /**
     * 保存材料核对结论
     *
     * @param key           密钥
     * @param checkId       核对id
     * @param conclusionId  结论id
     * @param remarks       备注
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveMaterialCheckConclusions")
    Observable<Response<Object>> saveMaterialCheckConclusions(@Field("key") String key, @Field("checkId") String checkId,
                                                       @Field("conclusionId") String conclusionId, @Field("remarks") String remarks);

    /**
     * 保存物料标签
     *
     * @param key               密钥
     * @param receiveId         领料id
     * @param taskNo            工单号
     * @param materialId        物料id
     * @param items             物料标签(json串)
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveMaterialLabel")
    Observable<Response<Object>> saveMaterialLabel(@Field("key") String key, @Field("receiveId") String receiveId,
                                            @Field("taskNo") String taskNo, @Field("materialId") String materialId,
                                            @Field("materialLabelJson") String items);

    /**
     * 保存仓库备料明细
     *
     * @param key                   密钥
     * @param materialId            物料id
     * @param receiveId             领料id
     * @param location              库位名称
     * @param materialPrepareDetail 仓库备料明细
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveMaterialPrepareDetails")
    Observable<Response<Object>> saveMaterialPrepareDetails(@Field("key") String key, @Field("materialId") String materialId,
                                                     @Field("receiveId") String receiveId, @Field("location") String location,
                                                     @Field("materialPrepareJson") String materialPrepareDetail
    );

    /**
     * 保存领料
     *
     * @param key               密钥
     * @param receiveNo         领料单号
     * @param receiveType       领料类型
     * @param receiveDepartment 领料单位
     * @param departmentId      单位id
     * @param remark            备注
     * @param taskInfoJson      工单信息(json串)
     * @param showType          显示类型
     */
    @FormUrlEncoded
    @POST("v2/imm/POST/saveMaterialReceive")
    Observable<Response<AddReceiveReturnEntity>> saveMaterialReceive(@Field("key") String key, @Field("receiveNo") String receiveNo,
                                                              @Field("receiveType") String receiveType, @Field("receiveDepartment") String receiveDepartment,
                                                              @Field("departmentId") String departmentId, @Field("remark") String remark,
                                                              @Field("taskInfoJson") String taskInfoJson, @Field("showType") String showType);


    /**
     * 保存措施实施
     *
     * @param key             密钥
     * @param recordId        不良品id
     * @param confirmUserId   确认人id
     * @param confirmUserName 确认人名称
     * @param reason          原因
     * @param measures        措施
     * @param onlySave        是否只保存
     * @param auto            是否自动
     * @param customs         自定义数据
     */
    @FormUrlEncoded
    @POST("v1/POST/saveMeasure")
    Observable<Response<Object>> saveMeasure(@Field("key") String key, @Field("unqualifiedId") String recordId,
                                      @Field("confirmUserId") String confirmUserId, @Field("confirmUserName") String confirmUserName,
                                      @Field("reason") String reason, @Field("measures") String measures,
                                      @Field("onlySave") String onlySave, @Field("auto") String auto, @Field("customs") String customs);


    /**
     * 保存信息标题设置
     *
     * @param key          密钥
     * @param titleIdArr 标题排序
     */
    @FormUrlEncoded
    @POST("v2/POST/saveMonitorDataTitleSort")
    Observable<Response<Object>> saveMoldInfoTitle(@Field("key") String key, @Field("sort") String titleIdArr);


    /**
     * 保存试模结果信息
     *
     * @param key          密钥
     * @param itemId       试模详情id
     * @param conclusionId 结论id
     * @param note         备注
     * @param pics         图片
     */
    @FormUrlEncoded
    @POST("moldTest/v2/POST/saveMoldTrialResultInfo")
    Observable<Response<Object>> saveMoldTrialResultInfo(@Field("key") String key, @Field("itemId") String itemId,
                                                  @Field("conclusionId") String conclusionId, @Field("note") String note,
                                                  @Field("pics") String pics);

    /**
     * 保存结论
     *
     * @param key         密钥
     * @param recordId 结论id
     * @param result      结论内容
     */
    @FormUrlEncoded
    @POST("v1/POST/saveOneConclusion")
    Observable<Response<Object>> saveOneConclusion(@Field("key") String key, @Field("conclusionId") String recordId,
                                            @Field("conclusionContent") String result);

    /**
     * 保存报表标题设置
     *
     * @param key   密钥
     * @param arr   标题排序
     */
    @FormUrlEncoded
    @POST("v2/POST/saveProductionReportTitleSort")
    Observable<Response<Object>> saveProductionReportTitleSort(@Field("key") String key, @Field("sort") String arr);


    /**
     * 保存领料绑定
     *
     * @param key       密钥
     * @param taskNo    工单号
     * @param produceId 生产id
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveReceiveBinding")
    Observable<Response<Object>> saveReceiveBinding(@Field("key") String key, @Field("taskNo") String taskNo, @Field("produceId") String produceId);

    /**
     * 保存领料结果
     *
     * @param key         密钥
     * @param receiveId 领料id
     */
    @FormUrlEncoded
    @POST("v1/imm/POST/saveReceiveResult")
    Observable<Response<Object>> saveReceiveResult(@Field("key") String key, @Field("receiveId") String receiveId);

    /**
     * 保存配件信息
     *
     * @param key         密钥
     * @param objectId    对象id
     * @param macOrMoldId 设备或模具id
     * @param relationId  关联id
     * @param spareId     配件id
     * @param quantity    数量
     * @param useType     使用类型
     * @param sysType     系统类型
     */
    @FormUrlEncoded
    @POST("v1/POST/saveSparePartRecord")
    Observable<Response<AddSparePartEntity>> saveSparePartRecord(@Field("key") String key,
                                                          @Field("objectId") String objectId, @Field("macOrMoldId") String macOrMoldId, @Field("relationId") String relationId, @Field("spareId") String spareId,
                                                          @Field("quantity") String quantity, @Field("useType") String useType, @Field("sysType") String sysType);

    /**
     * 扫描条码获取模具维修工单
     *
     * @param key               密钥
     * @param taskCode          条码
     */
    @GET("moldFix/v2/GET/scanBarcodeToQueryRepairOrder")
    Observable<Response<ScanBarcodeToQueryRepairOrderResult>> scanBarcodeToQueryMoldRepairOrder(@Query("key") String key, @Query("barcode") String taskCode);

    /**
     * 扫描条码获取设备维修工单
     *
     * @param key               密钥
     * @param taskCode          条码
     */
    @GET("deviceFix/v2/GET/scanBarcodeToQueryRepairOrder")
    Observable<Response<ScanBarcodeToQueryRepairOrderResult>> scanBarcodeToQueryRepairOrder(@Query("key") String key, @Query("barcode") String taskCode);


    /**
     * 扫码获取任务单详情
     *
     * @param key      密钥
     * @param taskCode 工单号
     */
    @GET("v2/GET/scanCodeGetTask")
    Observable<Response<GetAllMacTaskListDynamicEntity.GroupsEntity>> scanCodeGetTask(@Query("key") String key, @Query("taskNo") String taskCode);

    /**
     * 扫码获取工单号
     *
     * @param key      密钥
     * @param repairId 记录id
     */
    @GET("v1/GET/scanCodeGetTaskNo")
    Observable<Response<ScanCodeGetTaskNoEntity>> scanCodeGetTaskNo(@Query("key") String key, @Query("recordId") String repairId);

    /**
     * 扫标签
     *
     * @param key             密钥
     * @param id              id
     * @param page            页码
     * @param scanningContent 扫描内容
     * @param mount           是否装机
     * @param isReady         是否备料
     */
    @GET("v1/imm/GET/scanLabel")
    Observable<Response<MaterialEntity.LabelListEntity>> scanLabel(@Query("key") String key, @Query("id") String id,
                                                            @Query("page") String page, @Query("scanningContent") String scanningContent,
                                                            @Query("mount") String mount, @Query("isReady") String isReady);


	/**
	 * Both values go into the URL query string. Retrofit drops a query parameter whose argument is
	 * null rather than sending it empty.
	 */
	@GET("v2/GET/searchBom")
	Observable<Response<List<BomEntity>>> searchBom(@Query("key") String key, @Query("searchContent") String searchContent);

	/**
	 * Form fields go out under the annotation names, so the wire name is seachTxt, not
	 * searchContent as in the other search calls. Renaming the Java parameter changes nothing;
	 * editing the annotation changes what the server receives.
	 */
	@POST("v2/POST/searchCratfData")
	@FormUrlEncoded
	Observable<Response<List<WorkFileEntity>>> searchCratfData(@Field("key") String key,
	                                                    @Field("seachTxt") String seachTxt);

	/**
	 * Returns one OrgSearchResult object, not a list like the other two searches.
	 */
	@GET("v2/GET/searchOrgManage")
	Observable<Response<OrgSearchResult>> searchOrgManage(@Query("key") String key,
	                                               @Query("searchContent") String searchContent);

	/**
	 * Marks a single message by msgId. setMsgToReadOfType marks by type instead.
	 */
	@POST("v2/POST/setAMessageToRead")
	@FormUrlEncoded
	Observable<Response<Object>> setAMessageToRead(@Field("key") String key, @Field("msgId") String msgId);

	@POST("highnet_equ_rinfo/v1/POST/setEnergyPara")
	@FormUrlEncoded
	Observable<Response<Object>> setEnergyPara(@Query("key") String key, @Field("organId") String organId,
	                                    @Field("paraType") String paraType, @Field("paraValue") String paraValue);

	/**
	 * Takes a type id, not a message id, so it covers every message of that type.
	 */
	@POST("v2/POST/setMsgToReadOfType")
	@FormUrlEncoded
	Observable<Response<Object>> setMsgToReadOfType(@Field("key") String key, @Field("msgTypeId") String msgTypeId);

	/**
	 * Shares the uuid field with webLoginByCode. Both calls must be given the same uuid string to
	 * refer to one login code.
	 */
	@POST("v2/POST/setWebLoginCodeStatus")
	@FormUrlEncoded
	Observable<Response<Object>> setWebLoginCodeStatus(@Field("key") String key, @Field("uuid") String uuid);

	/**
	 * Every filter value is a String and the order is positional. Swapping, for example,
	 * stopDuration and timeUnit still compiles but sends the wrong fields.
	 */
	@POST("v2/POST/shutdownScreening")
	@FormUrlEncoded
	Observable<Response<Object>> shutdownScreening(@Field("key") String key, @Field("showDefault") String showDefault
			, @Field("stopReasonIds") String stopReasonIds, @Field("stopDuration") String stopDuration,
	                                        @Field("isItNecessary") String isItNecessary, @Field("timeUnit") String timeUnit,
	                                        @Field("judgeSymbol") String judgeSymbol);

	/**
	 * The group ids travel as one form field, so any list must be joined into this string by the
	 * caller.
	 */
	@POST("v3/POST/sortGroups")
	@FormUrlEncoded
	Observable<Response<Object>> sortGroups(@Field("key") String key, @Field("groupIds") String groupIds);

	/**
	 * Sent to a v1 path while most neighbours use v2 or v3; the version segment is part of the
	 * route.
	 */
	@POST("v1/POST/startReview")
	@FormUrlEncoded
	Observable<Response<Object>> startReview(@Field("key") String key, @Field("unqualifiedId") String unqualifiedId);

	/**
	 * A read under v2, while the stop record writes below use v3 and v4.
	 */
	@GET("v2/GET/stopDetails")
	Observable<Response<StopDetailsResult>> stopDetails(@Query("key") String key,
	                                             @Query("downtimeId") String downtimeId);

	/**
	 * Needs both the stop id and the machine id.
	 */
	@POST("v3/POST/stopEndRecord")
	@FormUrlEncoded
	Observable<Response<Object>> stopEndRecord(@Field("key") String key, @Field("stopId") String stopId,
	                                    @Field("machineId") String machineId);

	/**
	 * customStartTime and customEndTime are sent whatever timeType is; a null one is left out of
	 * the query string.
	 */
	@GET("v2/GET/stopRainbowBarData")
	Observable<Response<StopRainbowBarDataEntity>> stopRainbowBarData(@Query("key") String key,
	                                                           @Query("machineId") String machineId,
	                                                           @Query("timeType") String timeType,
	                                                           @Query("customStartTime") String customStartTime,
	                                                           @Query("customEndTime") String customEndTime);

	/**
	 * The v3 single-device form returns one StopStartRecordEntity.
	 */
	@POST("v3/POST/stopStartRecord")
	@FormUrlEncoded
	Observable<Response<StopStartRecordEntity>> stopStartRecord(@Field("key") String key,
	                                                     @Field("machineId") String machineId,
	                                                     @Field("stopReasonId") String stopReasonId,
	                                                     @Field("remark") String remark);

	/**
	 * Same endpoint name as stopStartRecord but under v4, and typed to return a list. Retrofit
	 * deserializes into the declared type, so pointing one method at the other's path would fail
	 * to parse.
	 */
	@POST("v4/POST/stopStartRecord")
	@FormUrlEncoded
	Observable<Response<List<StopStartRecordEntity>>> stopStartRecordForMulti(@Field("key") String key,
	                                                                   @Field("machineId") String machineId,
	                                                                   @Field("stopReasonId") String stopReasonId,
	                                                                   @Field("remark") String remark);

	/**
	 * storageInfo is a single string field, so any structure has to be encoded into it by the
	 * caller.
	 */
	@POST("v1/imm/POST/storageMaterialByReturnId")
	@FormUrlEncoded
	Observable<Response<Object>> storageMaterialByReturnId(@Field("key") String key,
	                                                @Field("returnId") String returnId,
	                                                @Field("storageInfo") String storageInfo);

	/**
	 * Another v1 route; keep the version segment as written.
	 */
	@GET("v1/GET/subPlanList")
	Observable<Response<SubPlanListEntity>> subPlanList(@Query("key") String key, @Query("planId") String planId);

	/**
	 * Paths carry a module prefix such as deviceProtect, and a relative path is resolved against
	 * the base URL. Dropping the prefix would hit a different route.
	 */
	@POST("deviceProtect/v2/POST/submitDeviceProtectResult")
	@FormUrlEncoded
	Observable<Response<Object>> submitDeviceProtectResult(@Field("key") String key,
	                                                @Field("itemId") String itemId, @Field("note") String note,
	                                                @Field("images") String images,
	                                                @Field("pointConclusionId") String pointConclusionId);

	/**
	 * Same field set as submitMoldFixRecordProcess; only the deviceFix prefix differs. Changes to
	 * one usually need the same change in the other.
	 */
	@POST("deviceFix/v2/POST/submitFixRecordProcess")
	@FormUrlEncoded
	Observable<Response<Object>> submitFixRecordProcess(@Field("key") String key, @Field("recordId") String recordId
			, @Field("mainFixManId") String mainFixManId, @Field("fixObjId") String fixObjId,
	                                             @Field("questionTypeId") String questionTypeId, @Field("fixResultId") String fixResultId,
	                                             @Field("fixCase") String fixCase, @Field("images") String images,
	                                             @Field("helpFixManId") String helpFixManId,
	                                             @Field("processType") String processType, @Field("note") String note,
	                                             @Field("cost") String cost, @Field("sparePartJson") String sparePartJson,
	                                             @Field("repairEndTime") String repairEndTime,
	                                             @Field("customs") String customs);

	/**
	 * 23 positional String fields. This device form sends fixDeviceId and sysType; the mold form
	 * below has fixMoldId and no sysType.
	 */
	@POST("deviceFix/v2/POST/submitFixRecords")
	@FormUrlEncoded
	Observable<Response<Object>> submitFixRecords(@Field("key") String key, @Field("recordId") String recordId
			, @Field("mainFixPersonId") String mainFixPersonId, @Field("fixDeviceId") String fixDeviceId,
	                                       @Field("emergencyDegreeId") String emergencyDegreeId, @Field("fixObjId") String fixObjId,
	                                       @Field("questionTypeId") String questionTypeId, @Field("fixStartTime") String fixStartTime,
	                                       @Field("fixEndTime") String fixEndTime, @Field("fixResultId") String fixResultId,
	                                       @Field("faultDescription") String faultDescription, @Field("fixProgramme") String fixProgramme,
	                                       @Field("fixImages") String fixImages, @Field("helpFixPersonId") String helpFixPersonId,
	                                       @Field("processType") String processType, @Field("note") String note,
	                                       @Field("cost") String cost, @Field("fixNum") String fixNum,
	                                       @Field("badStartTime") String badStartTime, @Field("fixEndImages") String fixEndImages,
	                                       @Field("sysType") String sysType, @Field("sparePartJson") String sparePartJson,
	                                       @Field("customs") String customs);

	/**
	 * Uses conclusionId, as submitQualityInspectionResult does, where the point check and protect
	 * calls use pointConclusionId.
	 */
	@POST("v1/imm/POST/submitMaterialCheckResult")
	@FormUrlEncoded
	Observable<Response<Object>> submitMaterialCheckResult(@Field("key") String key,
	                                                @Field("itemId") String itemId, @Field("note") String note,
	                                                @Field("images") String images,
	                                                @Field("customContent") String customContent,
	                                                @Field("conclusionId") String conclusionId);

	/**
	 * Mold copy of submitFixRecordProcess under the moldFix prefix, with the same fields in the
	 * same order.
	 */
	@POST("moldFix/v2/POST/submitFixRecordProcess")
	@FormUrlEncoded
	Observable<Response<Object>> submitMoldFixRecordProcess(@Field("key") String key,
	                                                 @Field("recordId") String recordId,
	                                                 @Field("mainFixManId") String mainFixManId,
	                                                 @Field("fixObjId") String fixObjId,
	                                                 @Field("questionTypeId") String questionTypeId,
	                                                 @Field("fixResultId") String fixResultId,
	                                                 @Field("fixCase") String fixCase,
	                                                 @Field("images") String images,
	                                                 @Field("helpFixManId") String helpFixManId,
	                                                 @Field("processType") String processType,
	                                                 @Field("note") String note, @Field("cost") String cost,
	                                                 @Field("sparePartJson") String sparePartJson,
	                                                 @Field("repairEndTime") String repairEndTime,
	                                                 @Field("customs") String customs);

	/**
	 * 22 fields. The mold counterpart of submitFixRecords, with fixMoldId instead of fixDeviceId
	 * and without sysType.
	 */
	@POST("moldFix/v2/POST/submitFixRecords")
	@FormUrlEncoded
	Observable<Response<Object>> submitMoldFixRecords(@Field("key") String key, @Field("recordId") String recordId
			, @Field("mainFixPersonId") String mainFixPersonId, @Field("fixMoldId") String fixMoldId,
	                                           @Field("emergencyDegreeId") String emergencyDegreeId, @Field("fixObjId") String fixObjId,
	                                           @Field("questionTypeId") String questionTypeId, @Field("fixStartTime") String fixStartTime,
	                                           @Field("fixEndTime") String fixEndTime, @Field("fixResultId") String fixResultId,
	                                           @Field("faultDescription") String faultDescription, @Field("fixProgramme") String fixProgramme,
	                                           @Field("fixImages") String fixImages, @Field("helpFixPersonId") String helpFixPersonId,
	                                           @Field("processType") String processType, @Field("note") String note,
	                                           @Field("cost") String cost, @Field("fixNum") String fixNum,
	                                           @Field("badStartTime") String badStartTime, @Field("fixEndImages") String fixEndImages,
	                                           @Field("sparePartJson") String sparePartJson, @Field("customs") String customs);

	/**
	 * Same parameter shape as submitPointCheckResult; only the moldTally prefix differs.
	 */
	@POST("moldTally/v2/POST/submitMoldPointCheckResult")
	@FormUrlEncoded
	Observable<Response<Object>> submitMoldPointCheckResult(@Field("key") String key, @Field("itemId") String itemId
			, @Field("note") String note, @Field("images") String images, @Field("customContent") String customContent,
	                                                 @Field("pointConclusionId") String pointConclusionId);

	/**
	 * Unlike the point check calls, it has no customContent field.
	 */
	@POST("moldProtect/v2/POST/submitMoldProtectResult")
	@FormUrlEncoded
	Observable<Response<Object>> submitMoldProtectResult(@Field("key") String key,
	                                              @Field("itemId") String itemId, @Field("note") String note,
	                                              @Field("images") String images,
	                                              @Field("pointConclusionId") String pointConclusionId);

	/**
	 * Device point check under deviceTally, with the same fields as the mold version.
	 */
	@POST("deviceTally/v2/POST/submitPointCheckResult")
	@FormUrlEncoded
	Observable<Response<Object>> submitPointCheckResult(@Field("key") String key, @Field("itemId") String itemId
			, @Field("note") String note, @Field("images") String images, @Field("customContent") String customContent,
	                                             @Field("pointConclusionId") String pointConclusionId);

	/**
	 * moldQty and isPublic are sent as strings, and no conversion or check happens here.
	 */
	@POST("v2/POST/submitProcessBackup")
	@FormUrlEncoded
	Observable<Response<Object>> submitProcessBackup(@Field("key") String key, @Field("fileName") String fileName
			, @Field("deviceId") String deviceId, @Field("params") String params, @Field("productId") String productId,
	                                          @Field("moldId") String moldId, @Field("moldQty") String moldQty,
	                                          @Field("folderId") String folderId, @Field("isPublic") String isPublic,
	                                          @Field("newImages") String newImages,
	                                          @Field("submitDeviceId") String submitDeviceId);

	/**
	 * Sends conclusionId rather than pointConclusionId.
	 */
	@POST("inspection/v2/POST/submitQualityInspectionResult")
	@FormUrlEncoded
	Observable<Response<Object>> submitQualityInspectionResult(@Field("key") String key, @Field("itemId") String itemId
			, @Field("note") String note, @Field("images") String images, @Field("customContent") String customContent,
	                                                    @Field("conclusionId") String conclusionId);

	/**
	 * Same parameters as suspendFixingForMold; only the deviceFix prefix separates device and mold
	 * records.
	 */
	@POST("deviceFix/v2/POST/suspendFixing")
	@FormUrlEncoded
	Observable<Response<Object>> suspendFixing(@Field("key") String key, @Field("recordId") String recordId
			, @Field("reason") String reason, @Field("isSuspend") String isSuspend, @Field("processType") String processType
			, @Field("reasonCategory") String reasonCategory);

	/**
	 * Mold form of suspendFixing. A recordId sent to the wrong prefix targets the other module.
	 */
	@POST("moldFix/v2/POST/suspendFixing")
	@FormUrlEncoded
	Observable<Response<Object>> suspendFixingForMold(@Field("key") String key, @Field("recordId") String recordId
			, @Field("reason") String reason, @Field("isSuspend") String isSuspend, @Field("processType") String processType
			, @Field("reasonCategory") String reasonCategory);

	/**
	 * Uses isHangup where the fixing calls use isSuspend, and the reason comes after the flag
	 * here.
	 */
	@POST("moldTest/v2/POST/suspendMoldTrial")
	@FormUrlEncoded
	Observable<Response<Object>> suspendMoldTrial(@Field("key") String key, @Field("recordId") String recordId
			, @Field("isHangup") String isHangup, @Field("reason") String reason);

	/**
	 * The argument order is old task then new task; passing them reversed still compiles.
	 */
	@POST("v2/POST/swopTask")
	@FormUrlEncoded
	Observable<Response<Object>> swopTask(@Field("key") String key, @Field("oldTaskNo") String oldTaskNo
			, @Field("newTaskNo") String newTaskNo);

	/**
	 * Same shape as taskCheck; the two differ only in path.
	 */
	@POST("v2/POST/taskAgainstCheck")
	@FormUrlEncoded
	Observable<Response<Object>> taskAgainstCheck(@Field("key") String key, @Field("taskNo") String taskNo);

	@POST("v2/POST/taskCheck")
	@FormUrlEncoded
	Observable<Response<Object>> taskCheck(@Field("key") String key, @Field("taskNo") String taskNo);

	/**
	 * Declared as TaskDetailEntity itself, not wrapped in Response, so Retrofit parses the body
	 * straight into that type. Callers get none of the wrapper fields other calls rely on.
	 */
	@GET("v2/GET/taskDetailsDetails")
	Observable<TaskDetailEntity> taskDetailsDetails(@Query("key") String key, @Query("taskNo") String taskNo);

	/**
	 * The Java name differs from the endpoint name taskSingleOperationRecord. Searching by path
	 * needs the annotation value.
	 */
	@GET("v2/GET/taskSingleOperationRecord")
	Observable<Response<List<TaskDetailsOptRecordsResult>>> taskDetailsOptRecords(@Query("key") String key,
	                                                                       @Query("taskNo") String taskNo);

	/**
	 * The wire name is plaFinishTime as written, next to planStartTime. Eleven positional String
	 * fields follow.
	 */
	@POST("v2/POST/taskForwarding")
	@FormUrlEncoded
	Observable<Response<Object>> taskForwarding(@Field("key") String key, @Field("taskNo") String taskNo
			, @Field("targetMacId") String targetMacId, @Field("planStartTime") String planStartTime,
	                                     @Field("plaFinishTime") String plaFinishTime, @Field("forwardNum") String forwardNum,
	                                     @Field("moldId") String moldId, @Field("output") String output, @Field("urgent") String urgent,
	                                     @Field("taskComments") String taskComments, @Field("customs") String customs);

	/**
	 * Another v1 route, returning TaskNavigateEntity inside the usual wrapper.
	 */
	@GET("v1/GET/taskNavigate")
	Observable<Response<TaskNavigateEntity>> taskNavigate(@Query("key") String key, @Query("taskNo") String taskNo);

	/**
	 * The two ranges are sent as four separate strings. Nothing here checks that min is at most
	 * max.
	 */
	@POST("v2/POST/taskSheetCompletionRateSetting")
	@FormUrlEncoded
	Observable<Response<Object>> taskSheetCompletionRateSetting(@Field("key") String key
			, @Field("operatingMin") String operatingMin, @Field("operatingMax") String operatingMax,
	                                                     @Field("completionMin") String completionMin, @Field("completionMax") String completionMax);

	@POST("v2/POST/taskSheetRevocation")
	@FormUrlEncoded
	Observable<Response<Object>> taskSheetRevocation(@Field("key") String key, @Field("taskNo") String taskNo);

	/**
	 * Everything travels in the single data field.
	 */
	@POST("v2/POST/taskSingleCut")
	@FormUrlEncoded
	Observable<Response<Object>> taskSingleCut(@Field("key") String key, @Field("data") String data);

	@POST("moldTest/v2/POST/trialMoldIsReturnedForDelete")
	@FormUrlEncoded
	Observable<Response<Object>> trialMoldIsReturnedForDelete(@Field("key") String key,
	                                                   @Field("recordId") String recordId);

	/**
	 * Same fields as updateMoldProtect under the deviceProtect prefix.
	 */
	@POST("deviceProtect/v2/POST/updateDeviceProtect")
	@FormUrlEncoded
	Observable<Response<Object>> updateDeviceProtect(@Field("key") String key,
	                                          @Field("protectRecordId") String protectRecordId,
	                                          @Field("protectPersonId") String protectPersonId,
	                                          @Field("protectStartTime") String protectStartTime,
	                                          @Field("protectEndTime") String protectEndTime,
	                                          @Field("protectNote") String protectNote);

	/**
	 * The moduleType value selects which module's groups the groupJson applies to on the server
	 * side of this call.
	 */
	@POST("v3/POST/updateGroup")
	@FormUrlEncoded
	Observable<Response<Object>> updateGroup(@Field("key") String key, @Field("moduleType") String moduleType
			, @Field("groupJson") String groupJson);

	/**
	 * The network settings (ip, subnet, gateway, mac) are plain strings, with no format check
	 * before sending.
	 */
	@POST("v3/POST/updateMainStationDetail")
	@FormUrlEncoded
	Observable<Response<Object>> updateMainStationDetail(@Field("key") String key, @Field("stationId") String stationId
			, @Field("stationName") String stationName, @Field("stationCode") String stationCode,
	                                              @Field("frequence") String frequence, @Field("ipType") String ipType,
	                                              @Field("ip") String ip, @Field("subnet") String subnet,
	                                              @Field("gateway") String gateway, @Field("mac") String mac,
	                                              @Field("note") String note, @Field("pics") String pics);

	/**
	 * The operation is chosen by the operationType string, with an optional remark.
	 */
	@POST("v1/imm/POST/updateMaterialReceiveState")
	@FormUrlEncoded
	Observable<Response<Object>> updateMaterialReceiveState(@Field("key") String key,
	                                                 @Field("receiveId") String receiveId,
	                                                 @Field("operationType") String operationType,
	                                                 @Field("operationRemark") String operationRemark);

	/**
	 * 42 positional String fields, including both status and statusId and custom1 to custom10.
	 * With this many same-typed arguments, a shifted call site compiles silently.
	 */
	@POST("v2/POST/updateMoldInfo")
	@FormUrlEncoded
	Observable<Response<Object>> updateMoldInfo(@Field("key") String key, @Field("moldId") String moldId
			, @Field("images") String images, @Field("moldNo") String moldNo, @Field("moldName") String moldName,
	                                     @Field("output") String output, @Field("moldWeight") String moldWeight,
	                                     @Field("moldSize") String moldSize, @Field("useDay") String useDay,
	                                     @Field("status") String status, @Field("drawingNo") String drawingNo,
	                                     @Field("moldLength") String moldLength, @Field("moldWidth") String moldWidth,
	                                     @Field("moldThick") String moldThick, @Field("beginUse") String beginUse,
	                                     @Field("comments") String comments, @Field("clampTons") String clampTons,
	                                     @Field("moldBar") String moldBar, @Field("toraTrip") String toraTrip,
	                                     @Field("openTrip") String openTrip, @Field("waterWeight") String waterWeight,
	                                     @Field("lifecycle") String lifecycle, @Field("worknum") String worknum,
	                                     @Field("moldSupplier") String moldSupplier, @Field("customer") String customer,
	                                     @Field("location") String location, @Field("productIdList") String productIdList,
	                                     @Field("statusId") String statusId, @Field("applicableModel") String applicableModel,
	                                     @Field("standardPeriod") String standardPeriod, @Field("mouren") String mouren,
	                                     @Field("custom1") String custom1, @Field("custom2") String custom2,
	                                     @Field("custom3") String custom3, @Field("custom4") String custom4,
	                                     @Field("custom5") String custom5, @Field("custom6") String custom6,
	                                     @Field("custom7") String custom7, @Field("custom8") String custom8,
	                                     @Field("custom9") String custom9, @Field("custom10") String custom10,
	                                     @Field("groupId") String groupId);

	/**
	 * Mirrors updateDeviceProtect under the moldProtect prefix.
	 */
	@POST("moldProtect/v2/POST/updateMoldProtect")
	@FormUrlEncoded
	Observable<Response<Object>> updateMoldProtect(@Field("key") String key,
	                                        @Field("protectRecordId") String protectRecordId,
	                                        @Field("protectPersonId") String protectPersonId,
	                                        @Field("protectStartTime") String protectStartTime,
	                                        @Field("protectEndTime") String protectEndTime,
	                                        @Field("protectNote") String protectNote);

	/**
	 * A v1 mold trial update with 20 fields, with generateTaskList sent as one string.
	 */
	@POST("moldTest/v1/POST/updateMoldTrial")
	@FormUrlEncoded
	Observable<Response<Object>> updateMoldTrial(@Field("key") String key,
	                                      @Field("recordId") String recordId,
	                                      @Field("trialNo") String trialNo,
	                                      @Field("moldId") String moldId,
	                                      @Field("moldType") String moldType,
	                                      @Field("productId") String productId, @Field("trialNum") String trialNum,
	                                      @Field("generateTaskList") String generateTaskList,
	                                      @Field("deviceId") String deviceId,
	                                      @Field("singleModeOutput") String singleModeOutput,
	                                      @Field("trialTime") String trialTime,
	                                      @Field("materialQty") String materialQty,
	                                      @Field("materialName") String materialName,
	                                      @Field("productWeight") String productWeight,
	                                      @Field("tonerName") String tonerName, @Field("tonerQty") String tonerQty,
	                                      @Field("specificationAndModel") String specificationAndModel,
	                                      @Field("note") String note, @Field("images") String images,
	                                      @Field("fixId") String fixId);

	/**
	 * 31 fields; version and isFourG are ordinary form fields here, not part of the route.
	 */
	@POST("v3/POST/updateMonitorDevice")
	@FormUrlEncoded
	Observable<Response<Object>> updateMonitorDevice(@Field("key") String key, @Field("images") String images
			, @Field("machineId") String machineId, @Field("machineSN") String machineSN, @Field("acquisitionCode") String acquisitionCode,
	                                          @Field("machineType") String machineType, @Field("stationCode") String stationCode,
	                                          @Field("machineName") String machineName, @Field("site") String site,
	                                          @Field("workShop") String workShop, @Field("controllerVendor") String controllerVendor,
	                                          @Field("controllerType") String controllerType, @Field("produceDate") String produceDate,
	                                          @Field("purchaseDate") String purchaseDate, @Field("showOrder") String showOrder,
	                                          @Field("cutSheet") String cutSheet, @Field("ratio") String ratio,
	                                          @Field("stopSign") String stopSign, @Field("comments") String comments,
	                                          @Field("serialNumber") String serialNumber, @Field("connectWay") String connectWay,
	                                          @Field("custom1") String custom1, @Field("custom2") String custom2,
	                                          @Field("custom3") String custom3, @Field("custom4") String custom4,
	                                          @Field("custom5") String custom5, @Field("supplier") String supplier,
	                                          @Field("supplierContact") String supplierContact, @Field("isFourG") String isFourG,
	                                          @Field("version") String version, @Field("groupId") String groupId);

	/**
	 * The other-device form has its own field set, not a subset of updateMonitorDevice.
	 */
	@POST("v2/POST/updateOtherDevice")
	@FormUrlEncoded
	Observable<Response<Object>> updateOtherDevice(@Field("key") String key, @Field("images") String images
			, @Field("machineId") String machineId, @Field("machineSN") String machineSN, @Field("machineName") String machineName,
	                                        @Field("groupId") String groupId, @Field("assetsNo") String assetsNo,
	                                        @Field("purchaseDate") String purchaseDate, @Field("site") String site,
	                                        @Field("workShop") String workShop, @Field("deviceModel") String deviceModel,
	                                        @Field("produceDate") String produceDate, @Field("describe") String describe,
	                                        @Field("vendor") String vendor, @Field("comments") String comments,
	                                        @Field("supplier") String supplier, @Field("supplierContact") String supplierContact,
	                                        @Field("connected") String connected, @Field("dtu") String dtu,
	                                        @Field("auxiliaryType") String auxiliaryType, @Field("protocol") String protocol,
	                                        @Field("stopSign") String stopSign, @Field("otherEqType") String otherEqType);

	/**
	 * The wire name is upper-case QQ even though the Java parameter is qq.
	 */
	@POST("v2/POST/updatePersonInfo")
	@FormUrlEncoded
	Observable<Response<Object>> updatePersonInfo(@Field("key") String key,
	                                       @Field("name") String name,
	                                       @Field("workNum") String workNum,
	                                       @Field("phone") String phone,
	                                       @Field("gender") String gender,
	                                       @Field("birthday") String birthday,
	                                       @Field("QQ") String qq,
	                                       @Field("contactPhone") String contactPhone,
	                                       @Field("email") String email,
	                                       @Field("images") String images,
	                                       @Field("pid") String pid,
	                                       @Field("systemTypes") String systemTypes);

	/**
	 * 31 positional String fields; the blank lines inside the list have no effect. It sits under
	 * the v4/imm route, and all fields are passed as strings.
	 */
	@POST("v4/imm/POST/updateProductInfo")
	@FormUrlEncoded
	Observable<Response<Object>> updateProductInfo(@Field("key") String key, @Field("productId") String productId
			, @Field("images") String images, @Field("productNo") String productNo, @Field("productName") String productName
			, @Field("cycletime") String cycletime, @Field("productType") String productType,
	                                        @Field("spec") String spec, @Field("weight") String weight,
	                                        @Field("materialId") String materialId
			, @Field("materialName") String materialName,

	                                        @Field("tonerId") String tonerId,
	                                        @Field("tonerName") String tonerName
			, @Field("processPrice") String processPrice, @Field("headWeight") String headWeight,

	                                        @Field("flightsPartnum") String flightsPartnum,
	                                        @Field("price") String price
			, @Field("moldIdList") String moldIdList, @Field("productColorId") String productColorId,

	                                        @Field("productColorName") String productColorName,
	                                        @Field("remarks") String remarks,
	                                        @Field("standardMolds") String standardMolds,
	                                        @Field("pieceRate") String pieceRate,

	                                        @Field("packageSpecQty") String packageSpecQty,
	                                        @Field("packageSpecUnit") String packageSpecUnit
			, @Field("groupId") String groupId, @Field("custom1") String custom1, @Field("custom2") String custom2,
	                                        @Field("custom3") String custom3, @Field("custom4") String custom4,
	                                        @Field("custom5") String custom5

	);

	/**
	 * taskInfo is one string field, so any list of tasks must be encoded into it by the caller.
	 */
	@POST("v1/imm/POST/updateReturnListByReturnId")
	@FormUrlEncoded
	Observable<Response<Object>> updateReturnListByReturnId(@Field("key") String key,
	                                                 @Field("returnId") String returnId,
	                                                 @Field("returnNo") String returnNo,
	                                                 @Field("returnReason") String returnReason,
	                                                 @Field("remark") String remark,
	                                                 @Field("taskInfo") String taskInfo);

	/**
	 * Takes the same key and uuid pair as setWebLoginCodeStatus, but posts to a different route.
	 */
	@POST("v2/POST/webLoginByCode")
	@FormUrlEncoded
	Observable<Response<Object>> webLoginByCode(@Field("key") String key, @Field("uuid") String uuid);
}
