/*
 * Builds a sight search screen with a keyword field, either a city picker or a "my position" mode
 * with a distance slider, and a tree of category checkboxes grouped by hundreds. onCreate reads
 * the allowed category groups and target page from the intent and wires the views in initUI. It
 * then starts two AsyncTasks that load categories and cities from the local database; when they
 * finish, they build the category list, the city dialog and the autocomplete. Checkbox listeners
 * keep selectedCategories in step with the boxes, and the sliders write the distance fields.
 * search() gathers this shared state into an Intent for the content view activity, asking for
 * location permission first in position mode, and the refresh button downloads the data again and
 * reruns both load tasks.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hu.jalmetra.EContentViewer.Adapters.IgnoreAccentsArrayAdapter;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.AsyncTasks.TurisztikaiAdatbazisDownload;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.Pages.CPSearchResult;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.TypeFaceHandler;
import hu.jalmetra.EContentViewer.Util.MyMyLocation;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.EventCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCityDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;
import hu.jalmetra.EContentViewer.dialog.EventsDownloadDialog;
import hu.jalmetra.EContentViewer.dialog.MobileDataWarningDialog;
import hu.jalmetra.EContentViewer.dialog.NetCheckDialog3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SightSearchPage extends NativePageBase {

    private static final String TAG = "SightSearchPage";

    /**
     * Intent key for an integer list of category groups. Each category id is mapped to its group
     * by getCategoryGroupOfCategory, and when the list is absent or empty no group filter is
     * applied.
     */
    public final static String EXTRA_CATEGORIES = "hu.jalmetra.econtentviewer.CATEGORIES";
    /**
     * Intent key for the page id that search() forwards as ContentID; it reads as 0 when the extra
     * is missing.
     */
    public final static String EXTRA_LIST_PAGE_ID = "hu.jalmetra.econtentviewer.LIST_PAGE_ID";

    /**
     * Single-choice city dialog, rebuilt by initPlacesDialog each time the city list loads. It is
     * null until then, which is why SightCityAsync keeps ibTelepules disabled until it finishes.
     */
    Dialog placesDialog;

    Typeface ubuntuLight;

    EditText etLatnivalo;
    AutoCompleteTextView actvTelepules;
    ImageButton ibTelepules;
    RelativeLayout btnSearch, btnMap;
    MyCheckBox cbSelectAll, cbPoziciom;
    TextView tvSelectAll, tvPoziciom, tvTavolsag, tvTavolsag2, tvLastUpdate;

    /**
     * Ids of every category offered after group filtering, rebuilt by SightCategoryAsync. search()
     * uses it as the selection when no box is checked.
     */
    private List<Integer> allCategories;

    Button btRefresh;

    String keresoszo = "";
    String telepules = "";

    /**
     * Ids of the checked categories. Every add below is guarded by contains, so an id appears at
     * most once; empty means no filter was chosen.
     */
    public ArrayList<Integer> selectedCategories = new ArrayList<>();

    LinearLayout list, seekBarLayoutPoziciom, seekBarLayoutTelepules, llCity;

    /**
     * Categories keyed by group value (the id rounded down to a hundred), filled in the background
     * by SightCategoryAsync and drawn by initCategoryList.
     */
    private Map<Integer, List<SightCategory>> categoryMap = new HashMap<>();

    /**
     * Distances chosen on the two sliders: tavolsag_telepules is 0, 10, 20 or 30 and
     * tavolsag_poziciom is 10, 20 or 30. listPageId comes from the intent.
     */
    int tavolsag_telepules, tavolsag_poziciom, listPageId;

    /**
     * Every sub-category box currently shown, so select-all can reach them; initCategoryList
     * clears and refills it.
     */
    List<MyCheckBox> categoryCheckBoxes = new ArrayList<>();

    /**
     * True while the position box is checked; it chooses between the location branch and the city
     * branch in search().
     */
    boolean poziciom;

    List<EventCity> cityList;

    /**
     * Allowed groups from EXTRA_CATEGORIES, or null when the extra is missing.
     */
    ArrayList<Integer> categoryGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen opens with text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setLayout(getLayoutInflater().inflate(R.layout.activity_sight_search_page, null));

        // Runs before initUI and before the load tasks, so only views already in the inflated
        // layout get the hide-keyboard listener; category rows and dialog items added later do
        // not.
        setupUI(findViewById(R.id.rl_root));

        categoryGroups = getIntent().getIntegerArrayListExtra(EXTRA_CATEGORIES);
        listPageId = getIntent().getIntExtra(EXTRA_LIST_PAGE_ID, 0);


        // Loaded before initUI, which applies this typeface to several views.
        ubuntuLight = TypeFaceHandler.getUbuntuLight(this);

        // The tasks start after initUI because their pre- and post-execute steps use btnSearch,
        // ibTelepules and the list layout found there.
        initUI();
        new SightCategoryAsync().execute();
        new SightCityAsync().execute();
    }

    /**
     * Feeds the city names to the autocomplete. With a null or empty cityList the adapter gets an
     * empty array and offers nothing.
     */
    private void initAutoCompleteTextView(){
        List<String> cities = new ArrayList<>();
        if (cityList != null && !cityList.isEmpty()) {
            for (int i = 0; i < cityList.size(); i++) {
                cities.add(cityList.get(i).getName());
            }
        }

        IgnoreAccentsArrayAdapter adapter = new IgnoreAccentsArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, cities.toArray(new String[cities.size()]));
        actvTelepules.setAdapter(adapter);
    }

    /**
     * Builds a radio-style list with one row per city, where each box's tag holds the city name
     * that the handlers read back. It needs a non-null cityList, so it runs from
     * SightCityAsync.onPostExecute after the load.
     */
    private void initPlacesDialog() {
        placesDialog = new Dialog(this);
        placesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        placesDialog.setContentView(R.layout.ml_dialog_singlechoice);
        LinearLayout listLayout = placesDialog.findViewById(R.id.list_layout);
        TextView titleLabel = placesDialog.findViewById(R.id.title_lbl);
        titleLabel.setText(getResources().getString(R.string.dialog_title_settlement));
        titleLabel.setTypeface(ubuntuLight);
        Button okButton = placesDialog.findViewById(R.id.ok_btn);
        okButton.setText(getResources().getString(R.string.btn_ok));
        okButton.setTypeface(ubuntuLight);
        Button cancelButton = placesDialog.findViewById(R.id.cancel_btn);
        cancelButton.setTypeface(ubuntuLight);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the choice both in the field and in telepules, so a later search
                // is made without a city.
                telepules = "";
                actvTelepules.setText(telepules);
                placesDialog.dismiss();
            }
        });
        // Shared by every row's click handler and by OK, so the boxes behave as one group.
        final ArrayList<MyCheckBox> checkBoxes = new ArrayList<MyCheckBox>();
        LayoutInflater factory = getLayoutInflater();
        for (int i = 0; i < cityList.size(); i++) {
            LinearLayout listItem = (LinearLayout) factory.inflate(R.layout.my_tag_item_rb, null);
            final MyCheckBox checkBox = listItem.findViewById(R.id.checkBox);
            checkBox.setDrawable(R.drawable.radio_btn_checked, R.drawable.radio_btn_unchecked);
            checkBox.setTag(cityList.get(i).getName());
            checkBoxes.add(checkBox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a box checks it and unchecks all the others, so at most one city is
                    // marked. For example, with three cities, tapping the second leaves only index
                    // 1 checked and telepules set to its name.
                    for (MyCheckBox cb : checkBoxes) {
                        if (cb == v){
                            cb.setChecked(true);
                            telepules = (String) cb.getTag();
                        } else {
                            cb.setChecked(false);
                        }
                    }
                }
            });
            TextView textView = listItem.findViewById(R.id.textView);
            textView.setText(cityList.get(i).getName());
            textView.setTypeface(ubuntuLight);
            listLayout.addView(listItem);
        }
        // The first city starts checked, so OK without a tap picks it.
        if (!checkBoxes.isEmpty()) {
            checkBoxes.get(0).setChecked(true);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city whose box is shown checked is taken, also when the dialog is reopened
                // and OK is pressed without a tap. The choice reaches search() only through the
                // text field.
                for (MyCheckBox cb : checkBoxes) {
                    if (cb.isChecked()) {
                        telepules = (String) cb.getTag();
                    }
                }
                actvTelepules.setText(telepules);
                placesDialog.dismiss();
            }
        });

        // Stretches the dialog to the screen width; the height follows the list.
        Window window = placesDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Walks the view tree depth-first and gives every non-EditText view a touch listener that
     * hides the keyboard, so touching outside a text field closes it.
     */
    private void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch unconsumed, so buttons, sliders and lists
                    // still receive it.
                    return false;
                }
            });
        }
        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Reads the fields and checks the keyword. It then starts the result page either right away
     * (city mode) or after a location fix (position mode).
     */
    protected void search() {
        // Takes the city from the text field, so text typed without using the dialog is used as
        // well.
        telepules = actvTelepules.getText().toString();

        keresoszo = etLatnivalo.getText().toString();
        if (!Toolkit.isNullOrEmpty(keresoszo)) {
            // An empty keyword is allowed, but one of one or two characters, e.g. "ab", shows a
            // message and returns before any intent is built.
            if (keresoszo.length() < 3) {
                showSearchWordTooShortDialog();
                return;
            }
        }

        // No box checked means all categories: with 12 offered ids and none ticked, all 12 are
        // sent. The list is emptied again after the start so that the boxes and the list agree.
        if (selectedCategories.isEmpty()) {
            selectedCategories.addAll(allCategories);
        }

        final Intent intent = new Intent(SightSearchPage.this, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("ContentID", listPageId);
        intent.putExtra("PageType", Enums.PageType.ptContent);
        // A copy goes into the intent, so a clear() of selectedCategories after this point does
        // not change what is sent.
        intent.putExtra("selected_category_ids", new ArrayList<>(selectedCategories));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!Toolkit.isNullOrEmpty(keresoszo)) {
            intent.putExtra("search_word", keresoszo);
        }

        // Set from the raw text here; the city branch below overwrites it with the stored name
        // when the lookup succeeds.
        if (!Toolkit.isNullOrEmpty(telepules)) {
            intent.putExtra("city_name", telepules);
        }

        if (poziciom) { // ha pozícióm
            if (hasLocationPermission()) {
                // The callback runs later, once the position is obtained, so search() returns and
                // logs before the activity starts; the distance and ordering extras are added
                // inside it.
                new MyMyLocation(this, new Runnable() {
                    public void run() {
                        // .my location
                        intent.putExtra("selected_distance", tavolsag_poziciom);
                        intent.putExtra("content_ordering_id", CPSearchResult.ORDER_MY_POSITION);
                        startActivity(intent);
                        // In position mode the reset of an all-categories selection happens here,
                        // after the start, because the check at the end of search() skips this
                        // mode.
                        if (allCategories.size() == selectedCategories.size()) {
                            selectedCategories.clear();
                        }
                    }
                }, null, null);
            } else {
                // Without permission nothing starts now; onRequestPermissionsResult calls search()
                // again when access is granted.
                requestLocationPermission();
            }
        } else { // ha telepules
            EventCity city;

            // The distance and coordinates are sent only when the name matches a city known to
            // EventCityDAO; otherwise just the typed name goes along.
            if (!Toolkit.isNullOrEmpty(telepules)) {
                if ((city = EventCityDAO.getInstance(SightSearchPage.this).selectByName(telepules)) != null) {
                    intent.putExtra("selected_distance", tavolsag_telepules);
                    intent.putExtra("lat", city.getLatitude());
                    intent.putExtra("lng", city.getLongitude());
                    intent.putExtra("city_name", city.getName());
                }
            }
            intent.putExtra("content_ordering_id", -3);
            startActivity(intent);
        }

        Log.d(TAG, "keres: " + keresoszo);
        Log.d(TAG, "telepules: " + telepules);
        Log.d(TAG, "poziciom: " + poziciom);
        Log.d(TAG, "tavolsag_poziciom: " + tavolsag_poziciom);
        Log.d(TAG, "selectedCategories: " + selectedCategories);
        // This is the same check as in the location callback. When every offered category was
        // sent, the list returns to empty, matching boxes that were never ticked; the test
        // compares sizes only.
        if (!poziciom) {
            if (allCategories.size() == selectedCategories.size()) {
                selectedCategories.clear();
            }
        }
    }

    private void showSearchWordTooShortDialog() {
        ApplicationContext.showLittleMessage(this, getResources().getString(R.string.msg_too_short));
    }


    /**
     * Finds the views and attaches their listeners; it runs once from onCreate, before any data is
     * loaded.
     */
    private void initUI() {
        etLatnivalo = findViewById(R.id.etLatnivalo);
        actvTelepules = findViewById(R.id.actvTelepules);
        btnSearch = findViewById(R.id.btnSearch);
        btnMap = findViewById(R.id.btnMap);
        list = findViewById(R.id.list);
        seekBarLayoutPoziciom = findViewById(R.id.seekbar_layout_poziciom);
        seekBarLayoutTelepules = findViewById(R.id.seekbar_layout_telepules);
        llCity = findViewById(R.id.telepules_layout);
        ibTelepules = findViewById(R.id.ibTelepules);
        ibTelepules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placesHandler();
            }
        });

        tvLastUpdate = findViewById(R.id.tv_last_update);
        tvLastUpdate.setTypeface(ubuntuLight);
        // Shows the stored time of the last data download; doRefresh sets it again after a new
        // download.
        tvLastUpdate.setText(getString(R.string.last_update, Prefs.getLastTAUpdate(this)));

        // poziciom still holds its default false on this first run, so the position slider starts
        // hidden.
        if (poziciom) {
            seekBarLayoutPoziciom.setVisibility(View.VISIBLE);
        } else {
            seekBarLayoutPoziciom.setVisibility(View.GONE);
        }

        cbSelectAll = findViewById(R.id.cbSelectAll);
        cbSelectAll.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
        // Unchecking clears the selection first. Each sub-category box is then set to the same
        // state, and their handlers from initCategoryList add or remove the ids.
        cbSelectAll.setListener(new MyCheckBox.MyCheckBoxListener() {
            @Override
            public void onChecked(boolean checked) {
                if (!checked) {
                    selectedCategories = new ArrayList<>();
                }
                for (MyCheckBox cb : categoryCheckBoxes) {
                    cb.setChecked(checked);
                }
            }
        });

        cbPoziciom = findViewById(R.id.cbPoziciom);
        cbPoziciom.setDrawable(R.drawable.search_page_cb_checked_2, R.drawable.search_page_cb_unchecked_2);
        cbPoziciom.setListener(new MyCheckBox.MyCheckBoxListener() {
            @Override
            public void onChecked(boolean checked) {
                // Position mode and city mode are exclusive on screen. Checking shows the position
                // slider and hides the city field and its slider, and unchecking does the reverse.
                poziciom = checked;

                if (checked) {
                    seekBarLayoutPoziciom.setVisibility(View.VISIBLE);
                    seekBarLayoutTelepules.setVisibility(View.GONE);
                    llCity.setVisibility(View.GONE);
                } else {
                    seekBarLayoutPoziciom.setVisibility(View.GONE);
                    seekBarLayoutTelepules.setVisibility(View.VISIBLE);
                    llCity.setVisibility(View.VISIBLE);
                }
            }
        });

        // Both sliders set their starting distances here, so the distance fields hold valid values
        // before any touch.
        initSeekBarTelepules();
        initSeekBarPoziciom();

        tvPoziciom = findViewById(R.id.tvPoziciom);
        tvTavolsag = findViewById(R.id.tvTavolsag);
        tvTavolsag.setTypeface(ubuntuLight);
        tvTavolsag2 = findViewById(R.id.tvTavolsag_2);
        tvTavolsag2.setTypeface(ubuntuLight);
        tvSelectAll = findViewById(R.id.tvSelectAll);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        btRefresh = findViewById(R.id.bt_refresh);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

    }

    /**
     * Sets telepules to the first city to match the dialog's default check; OK or Cancel then
     * overwrites it. It relies on placesDialog already being built.
     */
    private void placesHandler() {
        if (cityList != null && !cityList.isEmpty()) {
            telepules = cityList.get(0).getName();
        }
        placesDialog.show();
    }

    /**
     * State 1 downloads at once. State 2 downloads if mobile data use is enabled, and otherwise
     * shows a dialog whose download button proceeds. State 0 offers Wi-Fi settings or a retry; any
     * other value does nothing, and exceptions are logged.
     */
    private void refreshData() {
        try {
            int onLineState = Conn.isOnline();
            // 1: online, 2: mobile data only, 0: offline
            if (onLineState == 1) {
                doRefresh();
            } else if (onLineState == 2) {
                if (ApplicationContext.isUseMobileData()) {
                    doRefresh();
                } else {
                    MobileDataWarningDialog d = new MobileDataWarningDialog(this) {
                        @Override
                        public void onSettings() {
                            startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                        }

                        @Override
                        public void onExit() {
                            dismiss();
                        }

                        @Override
                        public void onDownload() {
                            doRefresh();
                        }
                    };
                    d.setDialogMessage(R.string.msg_mobile_data);
                    d.show();
                }
            } else if (onLineState == 0) {
                new NetCheckDialog3(this) {
                    @Override
                    public void onSettings() {
                        startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                    }

                    @Override
                    public void onAgain() {
                        // Retry calls doRefresh directly, without checking the connection again.
                        doRefresh();
                    }
                }.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Starts the download of the sight data. onFinish reloads cities and categories from the
     * refreshed database and shows the new update time.
     */
    protected void doRefresh() {
        new EventsDownloadDialog(this);
        Conn.sendShow();
        new TurisztikaiAdatbazisDownload(this, false) {
            @Override
            public void onFinish() {
                // Pairs with the sendShow call made before the download started.
                Conn.sendClose();
                // Reloading empties the current category selection, since SightCategoryAsync
                // clears selectedCategories in onPreExecute.
                new SightCityAsync().execute();
                new SightCategoryAsync().execute();
                tvLastUpdate.setText(SightSearchPage.this.getString(R.string.last_update, Prefs.getLastTAUpdate(SightSearchPage.this)));
            }
        }.setAllStatusByConfig().execute();
    }

    /**
     * Four stops, 0 to 3, are mapped to 0, 10, 20 and 30, so stop 2 gives tavolsag_telepules 20.
     * The order of tvList must match the stops.
     */
    private void initSeekBarTelepules() {
        TextView tv0 = findViewById(R.id.tv0);
        TextView tv10 = findViewById(R.id.tv10);
        TextView tv20 = findViewById(R.id.tv20);
        TextView tv30 = findViewById(R.id.tv30);

        final ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(tv0);
        tvList.add(tv10);
        tvList.add(tv20);
        tvList.add(tv30);

        final SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(3);
        seekBar.setProgress(0);

        tvList.get(0).setTextColor(getResources().getColor(R.color.primary));
        // Set by hand because the listener is attached only after setProgress(0), so it does not
        // run for the start value.
        tavolsag_telepules = 0;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The distance is assigned here, when a drag ends, and from onProgressChanged.
                int progress = seekBar.getProgress();
                switch (progress) {
                    case 0:
                        tavolsag_telepules = 0;
                        break;
                    case 1:
                        tavolsag_telepules = 10;
                        break;
                    case 2:
                        tavolsag_telepules = 20;
                        break;
                    case 3:
                        tavolsag_telepules = 30;
                        break;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onStopTrackingTouch(seekBar);
                // Highlights the label at the new stop and resets the other three; the loop bound
                // 4 equals the number of labels.
                tvList.get(progress).setTextColor(getResources().getColor(R.color.primary));
                for (int i = 0; i < 4; i++) {
                    if (i != progress) {
                        tvList.get(i).setTextColor(getResources().getColor(R.color.dialog_text));
                    }
                }
            }
        });

        // Each label moves the bar to its own stop; the index is copied to a final local so the
        // inner class can use it.
        for (int i = 0; i < tvList.size(); i++) {
            final int index = i;
            tvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBar.setProgress(index);
                }
            });
        }
    }

    /**
     * Three stops, 0 to 2, are mapped to 10, 20 and 30, so position mode never sends a zero
     * distance; stop 1 gives 20.
     */
    private void initSeekBarPoziciom() {
        TextView tv10p = findViewById(R.id.tv10p);
        TextView tv20p = findViewById(R.id.tv20p);
        TextView tv30p = findViewById(R.id.tv30p);

        final ArrayList<TextView> tvList = new ArrayList<>();
        tvList.add(tv10p);
        tvList.add(tv20p);
        tvList.add(tv30p);

        final SeekBar seekBar = findViewById(R.id.seekBar_2);
        seekBar.setMax(2);
        seekBar.setProgress(0);

        tvList.get(0).setTextColor(getResources().getColor(R.color.primary));
        // As with the city slider, the start value is set directly to match stop 0, since the
        // listener is not attached yet.
        tavolsag_poziciom = 10;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                switch (progress) {
                    case 0:
                        tavolsag_poziciom = 10;
                        break;
                    case 1:
                        tavolsag_poziciom = 20;
                        break;
                    case 2:
                        tavolsag_poziciom = 30;
                        break;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onStopTrackingTouch(seekBar);
                tvList.get(progress).setTextColor(getResources().getColor(R.color.primary));
                for (int i = 0; i < 3; i++) {
                    if (i != progress) {
                        tvList.get(i).setTextColor(getResources().getColor(R.color.dialog_text));
                    }
                }
            }
        });

        for (int i = 0; i < tvList.size(); i++) {
            final int index = i;
            tvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBar.setProgress(index);
                }
            });
        }
    }

    /**
     * Builds one row per nonempty group with a box for each category under it. Groups appear in
     * HashMap key order, which is not sorted.
     */
    private void initCategoryList() {
        LayoutInflater factory = getLayoutInflater();

        // Rows and their boxes are removed first, so a reload after refresh does not show each
        // group twice, and select-all reaches only the boxes shown.
        list.removeAllViews();
        categoryCheckBoxes.clear();

        for (final int group : categoryMap.keySet()) {
            List<SightCategory> categoryList = categoryMap.get(group);
            if (categoryList != null && !categoryList.isEmpty()) {
                final LinearLayout ll = (LinearLayout) factory.inflate(R.layout.row_category_group, null);
                final MyCheckBox cb = ll.findViewById(R.id.checkBox);
                TextView textView = ll.findViewById(R.id.textView);
                final ImageView iv = ll.findViewById(R.id.iv_arrow);
                final LinearLayout llSubItems = ll.findViewById(R.id.ll_sub_categories);

                for (final SightCategory sc : categoryList) {
                    LinearLayout listItem = (LinearLayout) factory.inflate(R.layout.row_category, null);
                    final MyCheckBox checkBox = listItem.findViewById(R.id.checkBox);
                    TextView checkBoxTextView = listItem.findViewById(R.id.textView);
                    checkBox.setListener(new MyCheckBox.MyCheckBoxListener() {
                        @Override
                        public void onChecked(boolean checked) {
                            // Unchecking a category unchecks its group box with the listener
                            // detached, so the group handler, which would uncheck every sibling,
                            // does not run.
                            if (!checked) {
                                MyCheckBox.MyCheckBoxListener l = cb.getListener();
                                cb.setListener(null);
                                cb.setChecked(false);
                                cb.setListener(l);
                            }
                            if (checked) {
                                if (!selectedCategories.contains(sc.getId())) {
                                    selectedCategories.add(sc.getId());
                                }
                            } else {
                                // The cast selects remove(Object), so the id value is removed
                                // rather than the element at that index: removing id 5 from [3, 5]
                                // leaves [3].
                                selectedCategories.remove((Integer) sc.getId());
                                MyCheckBox.MyCheckBoxListener l = cbSelectAll.getListener();
                                cbSelectAll.setListener(null);
                                cbSelectAll.setChecked(false);
                                cbSelectAll.setListener(l);
                            }
                        }
                    });
                    // The divider under the last row of a group is hidden. The test uses equals,
                    // so a category equal to the last one also loses its line.
                    if (sc.equals(categoryList.get(categoryList.size() - 1))) {
                        listItem.findViewById(R.id.v_line).setVisibility(View.GONE);
                    }
                    checkBox.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
                    checkBoxTextView.setText(sc.getName());
                    checkBoxTextView.setTypeface(ubuntuLight);
                    categoryCheckBoxes.add(checkBox);
                    llSubItems.addView(listItem);
                }

                textView.setText(getGroupName(group));
                cb.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
                cb.setListener(new MyCheckBox.MyCheckBoxListener() {
                    @Override
                    public void onChecked(boolean checked) {
                        // Sets every child box to the group state, then adds or removes all of the
                        // group's ids directly, so the selection is updated by this handler
                        // itself.
                        int childCount = llSubItems.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            LinearLayout llChild = (LinearLayout) llSubItems.getChildAt(i);
                            MyCheckBox childCheckBox = llChild.findViewById(R.id.checkBox);
                            childCheckBox.setChecked(checked);
                        }

                        // Reads categoryMap at click time, so it uses the groups from the latest
                        // load.
                        for (SightCategory category : categoryMap.get(group)) {
                            if (checked) {
                                if (!selectedCategories.contains(category.getId())) {
                                    selectedCategories.add(category.getId());
                                }
                            } else {
                                selectedCategories.remove((Integer) category.getId());
                                MyCheckBox.MyCheckBoxListener l = cbSelectAll.getListener();
                                cbSelectAll.setListener(null);
                                cbSelectAll.setChecked(false);
                                cbSelectAll.setListener(l);
                            }
                        }
                    }
                });
                list.addView(ll);
                // Sub-items are always shown and the arrow hidden, so groups stay open.
                llSubItems.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.ic_arrow_up);
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the five known group values to title strings; any other group gets an empty title.
     */
    private String getGroupName(int group) {
        if (group == 100) {
            return getString(R.string.category_group_latnivalok);
        } else if (group == 200) {
            return getString(R.string.category_group_vendeglatohelyek);
        } else if (group == 300) {
            return getString(R.string.category_group_szorakozas);
        } else if (group == 400) {
            return getString(R.string.category_group_szallashelyek);
        } else if (group == 500) {
            return getString(R.string.category_group_hasznos_infok);
        }
        return "";
    }

    /**
     * Integer division drops the last two digits: category 237 gives 2 and then group 200.
     */
    private int getCategoryGroupOfCategory(int category) {
        return (category / 100) * 100;
    }

    private boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestLocationPermission() {
        // The request code 231 is how onRequestPermissionsResult recognizes the answer to this
        // request.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 231);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 231) {
            // An empty result array or a denial leaves the search unstarted.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                search();
            }
        }
    }

    @Override
    public void backToFirstPage() {
        finish();
    }

    private void createNewEventTablesIfNeeded() {
        try {
            DatabaseHandler.getInstance(this).open().createEventsTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private void createNewSightTablesIfNeeded() {
        try {
            DatabaseHandler.getInstance(this).open().createSightsTablesIfNeeded();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Loads the categories off the main thread and fills categoryMap and allCategories. Views are
     * touched only in the pre- and post-execute steps.
     */
    public class SightCategoryAsync extends AsyncTask<Void, Void, Void> {
        List<SightCategory> sightCategoryList;
        LinearLayout layout;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layout = findViewById(R.id.ll_category_list);
            // The list is hidden and the search button disabled until onPostExecute has built the
            // new list.
            layout.setVisibility(View.GONE);
            btnSearch.setEnabled(false);
            // A rerun after a refresh starts from empty groups and selection, so removed or
            // changed categories are not kept.
            categoryMap.clear();
            selectedCategories.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SightCategoryDAO dao = SightCategoryDAO.getInstance(ApplicationContext.getAppContext());
            sightCategoryList = dao.selectAllWithInstance(lang);
            List<SightCategory> groupCategories = new ArrayList<>();

            // Keeps only categories whose group is in categoryGroups: with groups [200], ids 105,
            // 210 and 230 leave 210 and 230.
            if (categoryGroups != null && !categoryGroups.isEmpty()) {
                for (SightCategory category : sightCategoryList) {
                    if (categoryGroups.contains(getCategoryGroupOfCategory(category.getId()))) {
                        groupCategories.add(category);
                    }
                }
                sightCategoryList = groupCategories;
            }

            // A new list replaces the old one, so ids from a previous load are not kept.
            allCategories = new ArrayList<>();
            for (SightCategory v : sightCategoryList) {
                allCategories.add(v.getId());
            }

            for (SightCategory v : sightCategoryList) {
                int groupCategory = getCategoryGroupOfCategory(v.getId());
                if (!categoryMap.containsKey(groupCategory) || (categoryMap.get(groupCategory) == null)) {
                    categoryMap.put(groupCategory, new ArrayList<SightCategory>());
                }

                // Duplicates are skipped according to SightCategory.equals.
                if (!categoryMap.get(groupCategory).contains(v)) {
                    categoryMap.get(groupCategory).add(v);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            // Draws the list from categoryMap on the main thread, then shows it and enables search
            // again.
            initCategoryList();
            layout.setVisibility(View.VISIBLE);
            btnSearch.setEnabled(true);
        }
    }

    /**
     * Loads the city list in the background, then builds the dialog and the autocomplete from it.
     */
    public class SightCityAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ibTelepules.setEnabled(false);
            // Search is held off while cities load; each of the two tasks enables it again when it
            // finishes.
            btnSearch.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            cityList = SightCityDAO.getInstance(SightSearchPage.this).selectAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // initPlacesDialog needs cityList, so it runs only here, after the load.
            initPlacesDialog();
            initAutoCompleteTextView();
            ibTelepules.setEnabled(true);
            btnSearch.setEnabled(true);
        }
    }
}
