/*
 * Holds typed, final references to the views of the activity_main layout so callers can reach them
 * without repeated id lookups. Both inflate overloads inflate that layout and hand the resulting
 * root to bind. bind can also be called directly on a root that was inflated elsewhere. It looks
 * up each id under the root and passes every result to the private constructor. bind throws a
 * NullPointerException when any required view is absent and otherwise stores every other lookup as
 * is, null included, while getRoot returns the root, which must be a RelativeLayout.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.calmemex.advers.R;
import com.github.mikephil.charting.charts.LineChart;
import com.jasim.circulargradientseekbar.CircularSeekBar;

/**
 * Instances are immutable after construction: every field is final and set once by the
 * constructor, and the only way to obtain one is through bind or the inflate overloads that call
 * it.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to RelativeLayout; getRoot returns it, and drawerLayout refers
   * to this same object, so changes made through either name affect one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView, unlike the other btn fields, which are ImageButton. bind casts the
   * looked-up view to this type, so an ImageButton under btn_central still works, because
   * ImageButton extends ImageView, but any view that is not an ImageView makes bind fail with a
   * ClassCastException.
   */
  @Nullable
  public final ImageView btnCentral;

  @Nullable
  public final ImageButton btnHeater;

  @Nullable
  public final ImageButton btnHeaterSimple;

  @Nullable
  public final ImageButton btnHome;

  @Nullable
  public final ImageButton btnPump;

  @Nullable
  public final ImageButton btnPumpSimple;

  @Nullable
  public final ImageButton btnRefill;

  @Nullable
  public final ImageButton btnSetup;

  @Nullable
  public final ImageButton btnStory;

  @Nullable
  public final ImageButton btnTimer;

  @Nullable
  public final ImageButton btnVentilation;

  @Nullable
  public final ImageButton btnVentilationSimple;

  @Nullable
  public final TextView cardTextHeading;

  @Nullable
  public final TextView cardTextHeading2;

  /**
   * A LineChart from the imported MPAndroidChart package; the view declared under this id must be
   * that class or a subclass for the cast in bind to succeed.
   */
  @Nullable
  public final LineChart chart;

  /**
   * Non-null because bind throws before constructing the binding when control_obj_name is absent,
   * so callers may use it without a check.
   */
  @NonNull
  public final TextView controlObjName;

  @Nullable
  public final TextView devicesEdit;

  @Nullable
  public final RelativeLayout devicesFragment;

  @Nullable
  public final TextView devicesSearch;

  @Nullable
  public final TextView devicesTitle;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is the same object as
   * rootView and the value of getRoot().
   */
  @NonNull
  public final RelativeLayout drawerLayout;

  /**
   * Guaranteed non-null by the same kind of check in bind as controlObjName; its id resource is
   * written faultText, in camel case, while most ids here are in snake case.
   */
  @NonNull
  public final TextView faultText;

  /**
   * One of thirteen FrameLayout containers, each null unless its id exists in the inflated layout;
   * bind only finds them and does not place anything in them.
   */
  @Nullable
  public final FrameLayout fragmentContainerAnalytics;

  @Nullable
  public final FrameLayout fragmentContainerContacts;

  @Nullable
  public final FrameLayout fragmentContainerDebug;

  @Nullable
  public final FrameLayout fragmentContainerDiagnostic;

  @Nullable
  public final FrameLayout fragmentContainerProfile;

  @Nullable
  public final FrameLayout fragmentContainerSetup14tcmini;

  @Nullable
  public final FrameLayout fragmentContainerSetupAir;

  @Nullable
  public final FrameLayout fragmentContainerSetupBinar;

  @Nullable
  public final FrameLayout fragmentContainerSetupBinar10;

  @Nullable
  public final FrameLayout fragmentContainerSetupSpheros;

  @Nullable
  public final FrameLayout fragmentContainerStory;

  @Nullable
  public final FrameLayout fragmentContainerTimers;

  @Nullable
  public final FrameLayout fragmentContainerUpdate;

  @Nullable
  public final TextView heatingIcon;

  @Nullable
  public final TextView heatingIconSimple;

  @Nullable
  public final ImageButton iconBack;

  @Nullable
  public final ImageView imageMain;

  @Nullable
  public final LinearLayout imageSearchDevice;

  @Nullable
  public final RelativeLayout layoutAnalitic;

  @Nullable
  public final RelativeLayout layoutAnaliticSimple;

  /**
   * layoutButton, layoutButtonClassic and layoutButtonSimple are three separate lookups; bind
   * treats each independently, so any combination of them may be present or null.
   */
  @Nullable
  public final LinearLayout layoutButton;

  @Nullable
  public final LinearLayout layoutButtonClassic;

  @Nullable
  public final LinearLayout layoutButtonSimple;

  @Nullable
  public final RelativeLayout layoutCentral;

  @Nullable
  public final RelativeLayout layoutDiagnostic;

  @Nullable
  public final RelativeLayout layoutDiagnosticSimple;

  @Nullable
  public final LinearLayout layoutDown;

  @Nullable
  public final RelativeLayout layoutHeater;

  @Nullable
  public final RelativeLayout layoutHeaterSimple;

  @Nullable
  public final RelativeLayout layoutPump;

  @Nullable
  public final RelativeLayout layoutPumpSimple;

  @Nullable
  public final RelativeLayout layoutRefill;

  @Nullable
  public final RelativeLayout layoutStory;

  @Nullable
  public final RelativeLayout layoutVentilation;

  @Nullable
  public final RelativeLayout layoutVentilationSimple;

  @Nullable
  public final LinearLayout linearDevices;

  @Nullable
  public final LinearLayout linearDiagnosticAnalytics;

  @Nullable
  public final LinearLayout linearValue;

  @Nullable
  public final RelativeLayout mainFragment;

  @Nullable
  public final TextView nameValue;

  /**
   * A ViewPager from androidx.viewpager, not ViewPager2; the view under pager_week_old must be
   * that class or a subclass.
   */
  @Nullable
  public final ViewPager pagerWeekOld;

  @Nullable
  public final TextView pumpText;

  @Nullable
  public final TextView pumpTextSimple;

  @Nullable
  public final RecyclerView recyclerView;

  @Nullable
  public final TextView refillText;

  /**
   * Non-null for the same reason as controlObjName and faultText; it is the third view whose
   * absence stops bind.
   */
  @NonNull
  public final RelativeLayout relativeMain;

  @Nullable
  public final RelativeLayout ringMain;

  /**
   * The first of eight fields of the imported CircularSeekBar type; bind fills each one
   * independently, so any subset of them may be null.
   */
  @Nullable
  public final CircularSeekBar seekBar;

  @Nullable
  public final CircularSeekBar seekHeater;

  @Nullable
  public final CircularSeekBar seekHeaterSimple;

  @Nullable
  public final CircularSeekBar seekPump;

  @Nullable
  public final CircularSeekBar seekPumpSimple;

  @Nullable
  public final CircularSeekBar seekRefill;

  @Nullable
  public final CircularSeekBar seekVentilation;

  @Nullable
  public final CircularSeekBar seekVentilationSimple;

  @Nullable
  public final TextView stageValue;

  @Nullable
  public final TextView storyText;

  @Nullable
  public final TextView textValue;

  @Nullable
  public final TextView txtDiagnostic3;

  @Nullable
  public final TextView txtDiagnosticAmount;

  @Nullable
  public final TextView txtStat1;

  @Nullable
  public final TextView txtStat1Simple;

  @Nullable
  public final TextView txtStat2;

  @Nullable
  public final TextView txtStat2Simple;

  @Nullable
  public final TextView txtTitle1Simple;

  @Nullable
  public final TextView txtTitle2Simple;

  @Nullable
  public final TextView ventilationText;

  @Nullable
  public final TextView ventilationTextSimple;

  @Nullable
  public final RelativeLayout verticalMenu;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @Nullable ImageView btnCentral,
      @Nullable ImageButton btnHeater, @Nullable ImageButton btnHeaterSimple,
      @Nullable ImageButton btnHome, @Nullable ImageButton btnPump,
      @Nullable ImageButton btnPumpSimple, @Nullable ImageButton btnRefill,
      @Nullable ImageButton btnSetup, @Nullable ImageButton btnStory,
      @Nullable ImageButton btnTimer, @Nullable ImageButton btnVentilation,
      @Nullable ImageButton btnVentilationSimple, @Nullable TextView cardTextHeading,
      @Nullable TextView cardTextHeading2, @Nullable LineChart chart,
      @NonNull TextView controlObjName, @Nullable TextView devicesEdit,
      @Nullable RelativeLayout devicesFragment, @Nullable TextView devicesSearch,
      @Nullable TextView devicesTitle, @NonNull RelativeLayout drawerLayout,
      @NonNull TextView faultText, @Nullable FrameLayout fragmentContainerAnalytics,
      @Nullable FrameLayout fragmentContainerContacts,
      @Nullable FrameLayout fragmentContainerDebug,
      @Nullable FrameLayout fragmentContainerDiagnostic,
      @Nullable FrameLayout fragmentContainerProfile,
      @Nullable FrameLayout fragmentContainerSetup14tcmini,
      @Nullable FrameLayout fragmentContainerSetupAir,
      @Nullable FrameLayout fragmentContainerSetupBinar,
      @Nullable FrameLayout fragmentContainerSetupBinar10,
      @Nullable FrameLayout fragmentContainerSetupSpheros,
      @Nullable FrameLayout fragmentContainerStory,
      @Nullable FrameLayout fragmentContainerTimers,
      @Nullable FrameLayout fragmentContainerUpdate, @Nullable TextView heatingIcon,
      @Nullable TextView heatingIconSimple, @Nullable ImageButton iconBack,
      @Nullable ImageView imageMain, @Nullable LinearLayout imageSearchDevice,
      @Nullable RelativeLayout layoutAnalitic, @Nullable RelativeLayout layoutAnaliticSimple,
      @Nullable LinearLayout layoutButton, @Nullable LinearLayout layoutButtonClassic,
      @Nullable LinearLayout layoutButtonSimple, @Nullable RelativeLayout layoutCentral,
      @Nullable RelativeLayout layoutDiagnostic, @Nullable RelativeLayout layoutDiagnosticSimple,
      @Nullable LinearLayout layoutDown, @Nullable RelativeLayout layoutHeater,
      @Nullable RelativeLayout layoutHeaterSimple, @Nullable RelativeLayout layoutPump,
      @Nullable RelativeLayout layoutPumpSimple, @Nullable RelativeLayout layoutRefill,
      @Nullable RelativeLayout layoutStory, @Nullable RelativeLayout layoutVentilation,
      @Nullable RelativeLayout layoutVentilationSimple, @Nullable LinearLayout linearDevices,
      @Nullable LinearLayout linearDiagnosticAnalytics, @Nullable LinearLayout linearValue,
      @Nullable RelativeLayout mainFragment, @Nullable TextView nameValue,
      @Nullable ViewPager pagerWeekOld, @Nullable TextView pumpText,
      @Nullable TextView pumpTextSimple, @Nullable RecyclerView recyclerView,
      @Nullable TextView refillText, @NonNull RelativeLayout relativeMain,
      @Nullable RelativeLayout ringMain, @Nullable CircularSeekBar seekBar,
      @Nullable CircularSeekBar seekHeater, @Nullable CircularSeekBar seekHeaterSimple,
      @Nullable CircularSeekBar seekPump, @Nullable CircularSeekBar seekPumpSimple,
      @Nullable CircularSeekBar seekRefill, @Nullable CircularSeekBar seekVentilation,
      @Nullable CircularSeekBar seekVentilationSimple, @Nullable TextView stageValue,
      @Nullable TextView storyText, @Nullable TextView textValue, @Nullable TextView txtDiagnostic3,
      @Nullable TextView txtDiagnosticAmount, @Nullable TextView txtStat1,
      @Nullable TextView txtStat1Simple, @Nullable TextView txtStat2,
      @Nullable TextView txtStat2Simple, @Nullable TextView txtTitle1Simple,
      @Nullable TextView txtTitle2Simple, @Nullable TextView ventilationText,
      @Nullable TextView ventilationTextSimple, @Nullable RelativeLayout verticalMenu) {
    // Stored directly with no check; the constructor relies on bind for all null handling.
    this.rootView = rootView;
    this.btnCentral = btnCentral;
    this.btnHeater = btnHeater;
    this.btnHeaterSimple = btnHeaterSimple;
    this.btnHome = btnHome;
    this.btnPump = btnPump;
    this.btnPumpSimple = btnPumpSimple;
    this.btnRefill = btnRefill;
    this.btnSetup = btnSetup;
    this.btnStory = btnStory;
    this.btnTimer = btnTimer;
    this.btnVentilation = btnVentilation;
    this.btnVentilationSimple = btnVentilationSimple;
    this.cardTextHeading = cardTextHeading;
    this.cardTextHeading2 = cardTextHeading2;
    this.chart = chart;
    this.controlObjName = controlObjName;
    this.devicesEdit = devicesEdit;
    this.devicesFragment = devicesFragment;
    this.devicesSearch = devicesSearch;
    this.devicesTitle = devicesTitle;
    this.drawerLayout = drawerLayout;
    this.faultText = faultText;
    this.fragmentContainerAnalytics = fragmentContainerAnalytics;
    this.fragmentContainerContacts = fragmentContainerContacts;
    this.fragmentContainerDebug = fragmentContainerDebug;
    this.fragmentContainerDiagnostic = fragmentContainerDiagnostic;
    this.fragmentContainerProfile = fragmentContainerProfile;
    this.fragmentContainerSetup14tcmini = fragmentContainerSetup14tcmini;
    this.fragmentContainerSetupAir = fragmentContainerSetupAir;
    this.fragmentContainerSetupBinar = fragmentContainerSetupBinar;
    this.fragmentContainerSetupBinar10 = fragmentContainerSetupBinar10;
    this.fragmentContainerSetupSpheros = fragmentContainerSetupSpheros;
    this.fragmentContainerStory = fragmentContainerStory;
    this.fragmentContainerTimers = fragmentContainerTimers;
    this.fragmentContainerUpdate = fragmentContainerUpdate;
    this.heatingIcon = heatingIcon;
    this.heatingIconSimple = heatingIconSimple;
    this.iconBack = iconBack;
    this.imageMain = imageMain;
    this.imageSearchDevice = imageSearchDevice;
    this.layoutAnalitic = layoutAnalitic;
    this.layoutAnaliticSimple = layoutAnaliticSimple;
    this.layoutButton = layoutButton;
    this.layoutButtonClassic = layoutButtonClassic;
    this.layoutButtonSimple = layoutButtonSimple;
    this.layoutCentral = layoutCentral;
    this.layoutDiagnostic = layoutDiagnostic;
    this.layoutDiagnosticSimple = layoutDiagnosticSimple;
    this.layoutDown = layoutDown;
    this.layoutHeater = layoutHeater;
    this.layoutHeaterSimple = layoutHeaterSimple;
    this.layoutPump = layoutPump;
    this.layoutPumpSimple = layoutPumpSimple;
    this.layoutRefill = layoutRefill;
    this.layoutStory = layoutStory;
    this.layoutVentilation = layoutVentilation;
    this.layoutVentilationSimple = layoutVentilationSimple;
    this.linearDevices = linearDevices;
    this.linearDiagnosticAnalytics = linearDiagnosticAnalytics;
    this.linearValue = linearValue;
    this.mainFragment = mainFragment;
    this.nameValue = nameValue;
    this.pagerWeekOld = pagerWeekOld;
    this.pumpText = pumpText;
    this.pumpTextSimple = pumpTextSimple;
    this.recyclerView = recyclerView;
    this.refillText = refillText;
    this.relativeMain = relativeMain;
    this.ringMain = ringMain;
    this.seekBar = seekBar;
    this.seekHeater = seekHeater;
    this.seekHeaterSimple = seekHeaterSimple;
    this.seekPump = seekPump;
    this.seekPumpSimple = seekPumpSimple;
    this.seekRefill = seekRefill;
    this.seekVentilation = seekVentilation;
    this.seekVentilationSimple = seekVentilationSimple;
    this.stageValue = stageValue;
    this.storyText = storyText;
    this.textValue = textValue;
    this.txtDiagnostic3 = txtDiagnostic3;
    this.txtDiagnosticAmount = txtDiagnosticAmount;
    this.txtStat1 = txtStat1;
    this.txtStat1Simple = txtStat1Simple;
    this.txtStat2 = txtStat2;
    this.txtStat2Simple = txtStat2Simple;
    this.txtTitle1Simple = txtTitle1Simple;
    this.txtTitle2Simple = txtTitle2Simple;
    this.ventilationText = ventilationText;
    this.ventilationTextSimple = ventilationTextSimple;
    this.verticalMenu = verticalMenu;
  }

  /**
   * Satisfies ViewBinding, whose getRoot returns View, with the narrower RelativeLayout return
   * type that Java permits for overrides, so callers can use RelativeLayout methods without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same instance on every call, with no lookup.
    return rootView;
  }

  /**
   * Overload for a root with no parent. With a null parent, LayoutInflater does not turn the root
   * element's layout attributes into LayoutParams, and nothing is attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_main and binds it; when attachToParent is true, parent must be non-null, or
   * parent.addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching. The parent still supplies matching LayoutParams for the
    // root, and attaching by hand afterwards keeps root pointing at the inflated layout. Inflating
    // with attachToRoot true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Attaches after inflation but before bind, so if bind then throws for a missing required
      // view, the root has already been added to parent.
      parent.addView(root);
    }
    // Neither the NullPointerException nor a ClassCastException from bind is caught here; both
    // reach the caller.
    return bind(root);
  }

  /**
   * Works through the ids one at a time in field order, checking only the required ones for null
   * and jumping out of the labeled block on the first miss. On success it builds the binding; on a
   * miss it turns the id still held in id into a resource name for the exception. For example, if
   * relative_main is absent but control_obj_name and faultText exist, both earlier checks pass,
   * and the break at the relative_main check leaves id equal to R.id.relative_main, so the message
   * names that entry.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Only control_obj_name, faultText and relative_main are required; the other views
    // exist only in some layout variants and may be null.
    int id;
    // The label and the String local below share the name missingId without clashing, because Java
    // keeps statement labels apart from variable names.
    missingId: {
      // id is reassigned before every lookup, so whichever break fires, it already holds the id of
      // the view that was missing. This first assignment also makes id definitely assigned on
      // every path out of the block, which the compiler requires for its use after the block.
      id = R.id.btn_central;
      // findChildViewById is generic, so its result is cast to the declared local type here. A
      // view of an incompatible class under this id raises a ClassCastException; a null result
      // means no view with this id was found, and for optional views that null is kept.
      ImageView btnCentral = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_heater;
      ImageButton btnHeater = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_heater_simple;
      ImageButton btnHeaterSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_home;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_pump;
      ImageButton btnPump = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_pump_simple;
      ImageButton btnPumpSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_refill;
      ImageButton btnRefill = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_setup;
      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_story;
      ImageButton btnStory = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_timer;
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_ventilation;
      ImageButton btnVentilation = ViewBindings.findChildViewById(rootView, id);

      id = R.id.btn_ventilation_simple;
      ImageButton btnVentilationSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.card_text_heading;
      TextView cardTextHeading = ViewBindings.findChildViewById(rootView, id);

      id = R.id.card_text_heading2;
      TextView cardTextHeading2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);

      id = R.id.control_obj_name;
      TextView controlObjName = ViewBindings.findChildViewById(rootView, id);
      // First required check. Because it comes before faultText and relative_main, a layout
      // missing several required views reports control_obj_name, since execution leaves the block
      // at the first break.
      if (controlObjName == null) {
        break missingId;
      }

      id = R.id.devices_edit;
      TextView devicesEdit = ViewBindings.findChildViewById(rootView, id);

      id = R.id.devices_fragment;
      RelativeLayout devicesFragment = ViewBindings.findChildViewById(rootView, id);

      id = R.id.devices_search;
      TextView devicesSearch = ViewBindings.findChildViewById(rootView, id);

      id = R.id.devices_title;
      TextView devicesTitle = ViewBindings.findChildViewById(rootView, id);

      // Taken from the root itself rather than from a child lookup, so it is never null. The cast
      // throws ClassCastException if the root is any other kind of view. Because the cast runs
      // after the control_obj_name check, a layout missing control_obj_name reports that before
      // the cast is tried.
      RelativeLayout drawerLayout = (RelativeLayout) rootView;

      id = R.id.faultText;
      TextView faultText = ViewBindings.findChildViewById(rootView, id);
      // Second required check; reached only when control_obj_name was found and the root cast
      // succeeded.
      if (faultText == null) {
        break missingId;
      }

      id = R.id.fragment_container_analytics;
      FrameLayout fragmentContainerAnalytics = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_contacts;
      FrameLayout fragmentContainerContacts = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_debug;
      FrameLayout fragmentContainerDebug = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_diagnostic;
      FrameLayout fragmentContainerDiagnostic = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_profile;
      FrameLayout fragmentContainerProfile = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_setup_14tcmini;
      FrameLayout fragmentContainerSetup14tcmini = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_setup_air;
      FrameLayout fragmentContainerSetupAir = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_setup_binar;
      FrameLayout fragmentContainerSetupBinar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_setup_binar10;
      FrameLayout fragmentContainerSetupBinar10 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_setup_spheros;
      FrameLayout fragmentContainerSetupSpheros = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_story;
      FrameLayout fragmentContainerStory = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_timers;
      FrameLayout fragmentContainerTimers = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_container_update;
      FrameLayout fragmentContainerUpdate = ViewBindings.findChildViewById(rootView, id);

      id = R.id.heating_icon;
      TextView heatingIcon = ViewBindings.findChildViewById(rootView, id);

      id = R.id.heating_icon_simple;
      TextView heatingIconSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageMain;
      ImageView imageMain = ViewBindings.findChildViewById(rootView, id);

      id = R.id.image_searchDevice;
      // image_searchDevice is bound as a LinearLayout, so the view under that id must be a
      // LinearLayout or a subclass.
      LinearLayout imageSearchDevice = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_analitic;
      RelativeLayout layoutAnalitic = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_analitic_simple;
      RelativeLayout layoutAnaliticSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_button_classic;
      LinearLayout layoutButtonClassic = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_button_simple;
      LinearLayout layoutButtonSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_central;
      RelativeLayout layoutCentral = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_diagnostic;
      RelativeLayout layoutDiagnostic = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_diagnostic_simple;
      RelativeLayout layoutDiagnosticSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_down;
      LinearLayout layoutDown = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_heater;
      RelativeLayout layoutHeater = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_heater_simple;
      RelativeLayout layoutHeaterSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_pump;
      RelativeLayout layoutPump = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_pump_simple;
      RelativeLayout layoutPumpSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_refill;
      RelativeLayout layoutRefill = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_story;
      RelativeLayout layoutStory = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_ventilation;
      RelativeLayout layoutVentilation = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_ventilation_simple;
      RelativeLayout layoutVentilationSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linear_devices;
      LinearLayout linearDevices = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linear_diagnostic_analytics;
      LinearLayout linearDiagnosticAnalytics = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linear_value;
      LinearLayout linearValue = ViewBindings.findChildViewById(rootView, id);

      id = R.id.main_fragment;
      RelativeLayout mainFragment = ViewBindings.findChildViewById(rootView, id);

      id = R.id.name_value;
      TextView nameValue = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pager_week_old;
      ViewPager pagerWeekOld = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pump_text;
      TextView pumpText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pump_text_simple;
      TextView pumpTextSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.refill_text;
      TextView refillText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.relative_main;
      RelativeLayout relativeMain = ViewBindings.findChildViewById(rootView, id);
      // Last required check; after it every remaining lookup is optional, so reaching the
      // constructor call needs only these three views plus a RelativeLayout root.
      if (relativeMain == null) {
        break missingId;
      }

      id = R.id.ringMain;
      RelativeLayout ringMain = ViewBindings.findChildViewById(rootView, id);

      // seek_bar has no simple counterpart, unlike the heater, pump and ventilation seek bars that
      // follow.
      id = R.id.seek_bar;
      CircularSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seek_heater;
      CircularSeekBar seekHeater = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seek_heater_simple;
      CircularSeekBar seekHeaterSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seek_pump;
      CircularSeekBar seekPump = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seek_pump_simple;
      CircularSeekBar seekPumpSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seek_refill;
      CircularSeekBar seekRefill = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seek_ventilation;
      CircularSeekBar seekVentilation = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seek_ventilation_simple;
      CircularSeekBar seekVentilationSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.stage_value;
      TextView stageValue = ViewBindings.findChildViewById(rootView, id);

      id = R.id.story_text;
      TextView storyText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_diagnostic_3;
      TextView txtDiagnostic3 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_diagnostic_amount;
      TextView txtDiagnosticAmount = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_stat_1;
      TextView txtStat1 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_stat_1_simple;
      TextView txtStat1Simple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_stat_2;
      TextView txtStat2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_stat_2_simple;
      TextView txtStat2Simple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_title_1_simple;
      TextView txtTitle1Simple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.txt_title_2_simple;
      TextView txtTitle2Simple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ventilation_text;
      TextView ventilationText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ventilation_text_simple;
      TextView ventilationTextSimple = ViewBindings.findChildViewById(rootView, id);

      id = R.id.vertical_menu;
      // Last lookup; a view added after it must also be passed at the matching position in the
      // constructor call below.
      RelativeLayout verticalMenu = ViewBindings.findChildViewById(rootView, id);

      // Casts rootView again rather than reusing drawerLayout. Both are the same object, and this
      // cast cannot fail because the earlier one already succeeded.
      return new ActivityMainBinding((RelativeLayout) rootView, btnCentral, btnHeater,
          btnHeaterSimple, btnHome, btnPump, btnPumpSimple, btnRefill, btnSetup, btnStory, btnTimer,
          btnVentilation, btnVentilationSimple, cardTextHeading, cardTextHeading2, chart,
          controlObjName, devicesEdit, devicesFragment, devicesSearch, devicesTitle, drawerLayout,
          faultText, fragmentContainerAnalytics, fragmentContainerContacts, fragmentContainerDebug,
          fragmentContainerDiagnostic, fragmentContainerProfile, fragmentContainerSetup14tcmini,
          fragmentContainerSetupAir, fragmentContainerSetupBinar, fragmentContainerSetupBinar10,
          fragmentContainerSetupSpheros, fragmentContainerStory, fragmentContainerTimers,
          fragmentContainerUpdate, heatingIcon, heatingIconSimple, iconBack, imageMain,
          imageSearchDevice, layoutAnalitic, layoutAnaliticSimple, layoutButton, layoutButtonClassic,
          layoutButtonSimple, layoutCentral, layoutDiagnostic, layoutDiagnosticSimple, layoutDown,
          layoutHeater, layoutHeaterSimple, layoutPump, layoutPumpSimple, layoutRefill, layoutStory,
          layoutVentilation, layoutVentilationSimple, linearDevices, linearDiagnosticAnalytics,
          linearValue, mainFragment, nameValue, pagerWeekOld, pumpText, pumpTextSimple, recyclerView,
          refillText, relativeMain, ringMain, seekBar, seekHeater, seekHeaterSimple, seekPump,
          seekPumpSimple, seekRefill, seekVentilation, seekVentilationSimple, stageValue, storyText,
          textValue, txtDiagnostic3, txtDiagnosticAmount, txtStat1, txtStat1Simple, txtStat2,
          txtStat2Simple, txtTitle1Simple, txtTitle2Simple, ventilationText, ventilationTextSimple,
          verticalMenu);
    }
    // This is reached only through a break from the block above. getResourceName returns the full
    // "package:type/entry" form, so a missing faultText gives a name like
    // "com.calmemex.advers:id/faultText" rather than just the entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name, so only the message, not the
    // exception type, identifies which required view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
