/*
 * Runs the main screen: it hosts one of three fragments in a container, swaps them from the bottom
 * navigation bar, and at startup asks for storage, camera and location permissions one at a time.
 * onCreate binds the views, builds the API service from the token store, shows the home fragment
 * and starts the permission chain. cekPermission finds the first missing permission and shows a
 * confirm dialog. OK sends the system request, and the result callback either re-runs
 * cekPermission for the next permission or closes the activity. Declining at any point ends the
 * activity.
 */
package id.go.syretix.abditebo.activity.v2;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.go.syretix.abditebo.R;
import id.go.syretix.abditebo.apihelper.ApiService;
import id.go.syretix.abditebo.apihelper.UtilsApi;
import id.go.syretix.abditebo.fragment.FragmentMainV2;
import id.go.syretix.abditebo.fragment.FragmentPengumumanV2;
import id.go.syretix.abditebo.fragment.FragmentProfilV2;
import id.go.syretix.abditebo.item.itemInfoPegawai;
import id.go.syretix.abditebo.util.TokenManager;

import java.util.ArrayList;
import java.util.List;

public class MainV2 extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    Context mContext;
    ApiService mApiService;
    UtilsApi mUtil;
    static final String TAG = "ABDITEBO";
    TokenManager tokenManager;
    List<itemInfoPegawai> infoPegawais;

    /**
     * Request codes sent with each system request and echoed back in onRequestPermissionsResult;
     * requestPermission maps each one to a single permission.
     */
    private final int CAMERA_PERMISSION_CODE = 12;
    private final int STORAGE_PERMISSION_CODE = 13;
    private final int GPS_PERMISSION_CODE = 14;

    @BindView(R.id.bottomNav)
    BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2_fragment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Must come after setContentView so bottomNav can be found in the inflated layout before
        // it is used below.
        ButterKnife.bind(this);

        mContext = this;
        mUtil = new UtilsApi();
        // Tokens come from the private "prefs" preferences and feed the API service built on the
        // next line.
        tokenManager = TokenManager.getInstance(getSharedPreferences("prefs", MODE_PRIVATE));
        mApiService = UtilsApi.getAPIService(tokenManager);
        infoPegawais = new ArrayList<>();

        loadFragment(new FragmentMainV2());
        bottomNav.setOnNavigationItemSelectedListener(this);
        // Starts the permission chain once the home fragment is queued.
        cekPermission();

    }

    /**
     * replace removes whatever fragment is currently in fl_container. A null fragment does nothing
     * and returns false, which leaves the tapped navigation item unselected.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // An item id not handled below leaves fragment null, so loadFragment reports false.
        Fragment fragment = null;
        switch (item.getItemId()){
            case R.id.btnHome:
                fragment = new FragmentMainV2();
                break;
            case  R.id.btnPengumuman:
                fragment = new FragmentPengumumanV2();
                break;
            case R.id.btnAccount:
                fragment = new FragmentProfilV2();
                break;
        }

        return loadFragment(fragment);
    }


    /**
     * A code not listed here is ignored and no request is made.
     */
    private void requestPermission(int permCode){
        switch (permCode){
            case CAMERA_PERMISSION_CODE:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                break;
            case STORAGE_PERMISSION_CODE:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                break;
            case GPS_PERMISSION_CODE:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GPS_PERMISSION_CODE);

                break;
        }
    }

    /**
     * Checks in fixed order (storage, camera, location) and stops at the first missing permission,
     * so each call shows at most one dialog. Example: storage granted and camera missing shows the
     * camera dialog. After camera is granted, the callback calls this again and reaches location.
     * With all three granted, nothing happens.
     */
    private void cekPermission(){
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestConfirm("Aplikasi ini membutuhkan izin untuk membaca data", STORAGE_PERMISSION_CODE);
            return;
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestConfirm("Aplikasi ini membutuhkan izin untuk menggunakan Kamera", CAMERA_PERMISSION_CODE);
            return;
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestConfirm("Aplikasi ini membutuhkan izin untuk mendapatkan koordinat", GPS_PERMISSION_CODE);
        }
    }

    /**
     * The description is rendered as HTML. OK dismisses the dialog and then asks the system for
     * the permission tied to req_code. No dismisses it and closes the activity.
     */
    private void requestConfirm (String description, final int req_code){
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_confirm);
        CardView btnOk = dialog.findViewById(R.id.btnOK);
        CardView btnNo = dialog.findViewById(R.id.btnNO);
        TextView tvDesc = dialog.findViewById(R.id.tvDescription);

        // The flags overload of Html.fromHtml exists only from API 24, so older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvDesc.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvDesc.setText(Html.fromHtml(description));
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermission(req_code);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because each request carries a single permission. An empty
        // array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A grant continues the chain with the next missing permission.
            cekPermission();
        } else {
            Toast.makeText(mContext, "Silakan klik Izinkan/Allow untuk dapat menggunakan aplikasi ini", Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
