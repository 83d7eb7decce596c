package pl.edu.velvaro.mobilny.units

import pl.edu.velvaro.mobilny.base.ModelCollection

/**
 * Cache of the loaded units, keyed by unit id.
 */
class UnitModuleModel : ModelCollection<UnitModel>()
