package com.evnetor.Cliiink.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.categories.model.ContainerCategories;
import com.evnetor.Cliiink.categories.model.ContainerCategory;
import com.evnetor.Cliiink.code.CodeActivity;
import com.evnetor.Cliiink.account.AccountActivity;
import com.evnetor.Cliiink.categories.model.OfferMasterCategories;
import com.evnetor.Cliiink.containers.ContainersActivity;
import com.evnetor.Cliiink.containers.SpiceRequestContainerCategories;
import com.evnetor.Cliiink.containers.model.ContainersData;
import com.evnetor.Cliiink.deposit.BoxesActivity;
import com.evnetor.Cliiink.deposit.DepositActivity;
import com.evnetor.Cliiink.deposit.SpiceRequestConfig;
import com.evnetor.Cliiink.deposit.model.Config;
import com.evnetor.Cliiink.infos.InfosActivity;
import com.evnetor.Cliiink.language.SpiceRequestLanguages;
import com.evnetor.Cliiink.language.SpiceRequestListenerLanguage;
import com.evnetor.Cliiink.login.LoginActivity;
import com.evnetor.Cliiink.offers.MasterListCategoryActivity;
import com.evnetor.Cliiink.offers.listFav.ListFavOffersActivity;
import com.evnetor.Cliiink.offers.request.SpiceRequestMasterOfferCategories;
import com.evnetor.Cliiink.offers.subscription.ListSubscriptionActivity;
import com.evnetor.Cliiink.qrcode.QrCodeActivity;
import com.evnetor.Cliiink.splashscreen.SpiceRequestSplashscreen;
import com.evnetor.Cliiink.splashscreen.SplashScreenActivity;
import com.evnetor.Cliiink.splashscreen.model.SplashScreen;
import com.evnetor.Cliiink.utils.spice.BaseSpiceActivity;
import com.evnetor.Cliiink.utils.spice.RequesterListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;

import permissions.dispatcher.PermissionRequest;

/**
 * The hub after login: the four main areas as buttons, every other screen in the list, and log out.
 * Also fetches the deposit config and shows the promo splash when the server has one.
 */
public class MenuActivity extends BaseSpiceActivity {

    private boolean managerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        managerView = global.isScopeManager();
        setTitle(managerView ? R.string.title_activity_menu_manager : R.string.title_activity_menu);

        findViewById(R.id.buttonOffers).setOnClickListener(v -> showOffers());
        findViewById(R.id.buttonSpot).setOnClickListener(v -> MenuActivityPermissionsDispatcher.showContainersWithPermissionCheck(this));
        findViewById(R.id.buttonFindSpot).setOnClickListener(v -> startBoxes());
        findViewById(R.id.buttonInfos).setOnClickListener(v -> startActivity(managerIntent(InfosActivity.class)));

        ListView list = findViewById(R.id.listViewMenu);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.app_menu)));
        list.setOnItemClickListener((parent, view, position, id) -> onMenuItemClick(position));

        SpiceRequestConfig requestConfig = new SpiceRequestConfig(global);
        getSpiceManager().execute(requestConfig, new SpiceRequestListenerConfig());
        SpiceRequestSplashscreen requestSplash = new SpiceRequestSplashscreen(global, 0, 0);
        getSpiceManager().execute(requestSplash, new SpiceRequestListenerSplashscreen());

        MenuActivityPermissionsDispatcher.showPostNotificationWithPermissionCheck(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            ((ViewSwitcher) findViewById(R.id.viewSwitcherMenu)).showNext();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows of array app_menu, in its order.
     */
    private void onMenuItemClick(int position) {
        switch (position) {
            case 0: showOffers(); break;
            case 1: startActivity(ListFavOffersActivity.newInstance(this)); break;
            case 2: startActivity(ListSubscriptionActivity.newInstance(this)); break;
            case 3: startActivity(new Intent(this, CodeActivity.class)); break;
            case 4: startActivity(new Intent(this, QrCodeActivity.class)); break;
            case 5: startActivity(new Intent(this, AccountActivity.class)); break;
            case 6: MenuActivityPermissionsDispatcher.showContainersWithPermissionCheck(this); break;
            case 7: startBoxes(); break;
            case 8: startActivity(managerIntent(InfosActivity.class)); break;
            case 9:
                SpiceRequestLanguages request = new SpiceRequestLanguages(global);
                getSpiceManager().execute(request, new SpiceRequestListenerLanguage(this));
                break;
            default: logout(); break;
        }
    }

    private Intent managerIntent(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("from_menu_manager", managerView);
        return intent;
    }

    private void showOffers() {
        SpiceRequestMasterOfferCategories request = new SpiceRequestMasterOfferCategories(global, 0, 0);
        getSpiceManager().execute(request, new SpiceRequestListenerMasterCategories(this));
    }

    private void startBoxes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MenuActivityPermissionsDispatcher.startBoxesSWithPermissionCheck(this);
        } else {
            MenuActivityPermissionsDispatcher.startBoxesOldWithPermissionCheck(this);
        }
    }

    private void logout() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_menu_logout_alert_title)
                .setMessage(R.string.app_menu_logout_alert_message)
                .setPositiveButton(R.string.app_menu_logout_alert_yes, (dialog, which) -> {
                    global.logoutUser();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                })
                .setNegativeButton(R.string.app_menu_logout_alert_cancel, null)
                .show();
    }

    // PERMISSIONS (MenuActivityPermissionsDispatcher)

    void startBoxesOld() {
        Config config = global.getConfig();
        Intent intent = managerIntent(!managerView && "1-n".equals(config.getConnection_mode()) ? DepositActivity.class : BoxesActivity.class);
        intent.putExtra("config", config);
        startActivity(intent);
    }

    void startBoxesS() {
        startBoxesOld();
    }

    void showPostNotification() {
        Log.i("MenuActivity", "notifications allowed");
    }

    void showContainers() {
        SpiceRequestContainerCategories request = new SpiceRequestContainerCategories(global);
        getSpiceManager().execute(request, new SpiceRequestListenerContainerCategories(this));
    }

    void showRationaleForPosition(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_position_rationale)
                .setPositiveButton(R.string.permission_position_accept, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.permission_position_cancel, (dialog, which) -> request.cancel())
                .show();
    }

    void showDeniedForPosition() {
        Toast.makeText(this, R.string.permission_position_refused, Toast.LENGTH_SHORT).show();
    }

    void showDeniedPostNotification() {
        Log.i("MenuActivity", "notifications refused");
    }

    void showDeniedForBoxes() {
        Toast.makeText(this, R.string.permission_position_refused, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MenuActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // REQUEST LISTENERS

    private final class SpiceRequestListenerConfig extends RequesterListener<Config> {
        @Override
        public void onRequestSuccess(Config result) {
            global.setConfig(result);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }
    }

    private final class SpiceRequestListenerSplashscreen extends RequesterListener<SplashScreen> {
        @Override
        public void onRequestSuccess(SplashScreen result) {
            if (result != null && result.getImageUrl() != null) {
                Intent intent = new Intent(MenuActivity.this, SplashScreenActivity.class);
                intent.putExtra(SplashScreenActivity.SPLASHSCREEN_DATAS, result);
                intent.putExtra(SplashScreenActivity.LATITUDE, 0.0);
                intent.putExtra(SplashScreenActivity.LONGITUDE, 0.0);
                startActivity(intent);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }
    }

    private final class SpiceRequestListenerMasterCategories extends RequesterListener<OfferMasterCategories> {
        SpiceRequestListenerMasterCategories(Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(OfferMasterCategories result) {
            super.onRequestSuccess(result);
            Intent intent = new Intent(MenuActivity.this, MasterListCategoryActivity.class);
            intent.putParcelableArrayListExtra("categories", result.getOffer_master_category_list());
            startActivity(intent);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!handle401Error(spiceException.getCause())) {
                super.onRequestFailure(spiceException);
            }
        }
    }

    private final class SpiceRequestListenerContainerCategories extends RequesterListener<ContainerCategories> {
        SpiceRequestListenerContainerCategories(Context context) {
            super(context);
        }

        @Override
        public void onRequestSuccess(ContainerCategories result) {
            new PictoLoader().execute(result);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (!handle401Error(spiceException.getCause())) {
                super.onRequestFailure(spiceException);
            }
        }

        /**
         * loadImageSync blocks, so the categories' pictos are fetched off the UI thread before the map
         * opens: its markers are drawn from them.
         */
        private final class PictoLoader extends AsyncTask<ContainerCategories, Void, ContainerCategories> {
            @Override
            protected ContainerCategories doInBackground(ContainerCategories... data) {
                for (ContainerCategory category : data[0].getContainer_category_list()) {
                    category.setBitmapPicto(ImageLoader.getInstance().loadImageSync(category.getPicto().getPath()));
                    category.setBitmapPictoFull(ImageLoader.getInstance().loadImageSync(category.getPicto_full().getPath()));
                }
                return data[0];
            }

            @Override
            protected void onPostExecute(ContainerCategories result) {
                SpiceRequestListenerContainerCategories.super.onRequestSuccess(result);
                ContainersData.getInstance().setContainerCategories(result.getContainer_category_list());
                startActivity(managerIntent(ContainersActivity.class));
            }
        }
    }
}
