/*
 * Guards the location launch of MasterListCategoryActivity behind the fine and coarse location
 * permissions. The check method launches at once when both are held. Otherwise it shows a
 * rationale through a PermissionRequest or asks the system directly under request code 1. The
 * activity must forward its permission results to onRequestPermissionsResult, which ends in the
 * launch, the denied path or the never-ask path.
 */
package com.evnetor.Cliiink.offers;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ConstantConditions")
final class MasterListCategoryActivityPermissionsDispatcher 
{
    /**
     * Used by the direct request, the rationale's proceed and the result switch, so the answer is
     * matched to this flow.
     */
    private static final int REQUEST_LAUNCHLISTWITHLOCALISATION = 1;

  private static final String[] PERMISSION_LAUNCHLISTWITHLOCALISATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };

  private MasterListCategoryActivityPermissionsDispatcher(){
    //Prevents instantiation
  }
    static void launchListWithLocalisationWithPermissionCheck(MasterListCategoryActivity target)
    {
      if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LAUNCHLISTWITHLOCALISATION)) 
      {
        target.launchListWithLocalisation();
      } 
      else 
      {
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LAUNCHLISTWITHLOCALISATION)) 
        {
          target.showRationaleForPosition(new MasterListCategoryActivityLaunchListWithLocalisationPermissionRequest(target));
        } 
        else 
        {
          ActivityCompat.requestPermissions(target, PERMISSION_LAUNCHLISTWITHLOCALISATION, REQUEST_LAUNCHLISTWITHLOCALISATION);
        }
      }
    }
    static void onRequestPermissionsResult(MasterListCategoryActivity target, int requestCode, int[] grantResults)
    {
      // Any other request code is ignored.
      switch (requestCode)
      {
        case REQUEST_LAUNCHLISTWITHLOCALISATION:
          if (PermissionUtils.verifyPermissions(grantResults))
          {
            target.launchListWithLocalisation();
          } 
          else 
          {
            // After a refusal, a false rationale answer means the user chose not to be asked
            // again, so the never-ask message is shown instead of the plain denial.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LAUNCHLISTWITHLOCALISATION)) 
            {
              target.showNeverAskForLocalisation();
            } else {
              target.showDeniedForPosition();
            }
          }
      }
    }
    /**
     * Holds the activity weakly so a pending rationale does not keep it alive. If the activity has
     * been collected, proceed and cancel do nothing.
     */
    private static final class MasterListCategoryActivityLaunchListWithLocalisationPermissionRequest implements PermissionRequest
    {
      private final WeakReference<MasterListCategoryActivity> weakTarget;

      private MasterListCategoryActivityLaunchListWithLocalisationPermissionRequest(MasterListCategoryActivity target) 
      {
        this.weakTarget = new WeakReference<MasterListCategoryActivity>(target);
      }

      @Override
      public void proceed() 
      {
          MasterListCategoryActivity target = weakTarget.get();
          if (target == null) return;
          ActivityCompat.requestPermissions(target, PERMISSION_LAUNCHLISTWITHLOCALISATION, REQUEST_LAUNCHLISTWITHLOCALISATION);
      }

      @Override
      public void cancel()
      {
          MasterListCategoryActivity target = weakTarget.get();
          if (target == null) return;
          target.showDeniedForPosition();
      }
    }
}
