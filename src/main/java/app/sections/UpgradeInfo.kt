package app.sections

/**
 * One entry of the upgrade information a device reports (DeviceInfo.upgradeInfo), which the
 * upgrade processor keeps for the run and hands to information queries as it is.
 */
class UpgradeInfo
