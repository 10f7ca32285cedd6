/*
 * Declares one callback that receives a permission request's code, its permissions and the
 * matching grant results.
 */
package unnamed;

public interface PermissionResultCallback {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
