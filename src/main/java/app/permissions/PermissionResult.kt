package app.permissions

/**
 * Sealed hierarchy that can be analyze to deicde if a permission
 * request was denied or not and if showing additional information
 * about the permission should be offered to the user.
 */
sealed class PermissionResult {
    object Granted : PermissionResult()

    /**
     * ShowRationale and PermanentlyDenied are the only two kinds of denial.
     */
    sealed class Denied : PermissionResult() {
        class ShowRationale(deniedPermission: String) : Denied()
        class PermanentlyDenied(deniedPermission: String) : Denied()
    }
}
