/*
 * Gives typed, direct access to the views of the fragment_main layout so callers do not repeat id
 * lookups. A caller either inflates the layout with one of the two inflate methods, both of which
 * end in bind, or passes an already inflated root to bind. bind resolves each id under that root
 * and throws a NullPointerException naming the first required view it cannot find. It leaves the
 * eight @Nullable fields null when their views are absent, then hands every reference to the
 * private constructor, which only stores them. Instances keep no other state, and getRoot returns
 * the root RelativeLayout, the same object held in drawerLayout.
 */
package com.calmemex.advers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Implements ViewBinding so code that only knows that interface can still reach the root through
 * getRoot. Every field is final and set once by the constructor, so a binding stays tied to the
 * single view tree it was built from. Inflating or binding again produces a new, independent
 * binding rather than updating this one.
 */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; it is always a RelativeLayout because
   * bind casts the view it receives to that type before any binding is built.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView, not ImageButton like the other btn fields; bind assigns the lookup result
   * to this type, so the view under btn_central may be an ImageView or any subclass of it.
   */
  @NonNull
  public final ImageView btnCentral;

  @NonNull
  public final ImageButton btnHeater;

  @NonNull
  public final ImageButton btnHeaterSimple;

  @NonNull
  public final ImageButton btnHome;

  @NonNull
  public final ImageButton btnPump;

  @NonNull
  public final ImageButton btnPumpSimple;

  @NonNull
  public final ImageButton btnRefill;

  @NonNull
  public final ImageButton btnSetup;

  @NonNull
  public final ImageButton btnStory;

  @NonNull
  public final ImageButton btnTimer;

  @NonNull
  public final ImageButton btnVentilation;

  @NonNull
  public final ImageButton btnVentilationSimple;

  @NonNull
  public final TextView cardTextHeading;

  @NonNull
  public final TextView cardTextHeading2;

  /**
   * Nullable: bind looks up control_obj_name without a null check, so this is null whenever the
   * inflated layout has no such view, and callers must test it before use. controlObjNameTablet
   * below follows the same rule.
   */
  @Nullable
  public final TextView controlObjName;

  @Nullable
  public final TextView controlObjNameTablet;

  /**
   * The LineChart type comes from the imported charting library; it is required, so bind fails
   * when the layout has no view with id chart.
   */
  @NonNull
  public final LineChart chart;

  @NonNull
  public final TextView devicesEdit;

  @NonNull
  public final TextView devicesSearch;

  @NonNull
  public final TextView devicesTitle;

  /**
   * Not a separate child view: bind sets this to the root itself, so drawerLayout and getRoot()
   * are the same object, and a change made through either one shows in both.
   */
  @NonNull
  public final RelativeLayout drawerLayout;

  @NonNull
  public final TextView faultText;

  @NonNull
  public final TextView heatingIcon;

  @NonNull
  public final TextView heatingIconSimple;

  @NonNull
  public final ImageButton iconBack;

  @NonNull
  public final ImageView imageMain;

  @NonNull
  public final LinearLayout imageSearchDevice;

  @Nullable
  public final LinearLayout invisible;

  /**
   * Required RelativeLayout holders for the various sections; each has a matching id in
   * fragment_main, and a missing one makes bind throw.
   */
  @NonNull
  public final RelativeLayout layoutAnalitic;

  @NonNull
  public final RelativeLayout layoutAnaliticSimple;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutButtonClassic;

  @NonNull
  public final LinearLayout layoutButtonSimple;

  @NonNull
  public final RelativeLayout layoutCentral;

  @NonNull
  public final RelativeLayout layoutDiagnostic;

  @NonNull
  public final RelativeLayout layoutDiagnosticSimple;

  @NonNull
  public final LinearLayout layoutDown;

  @NonNull
  public final RelativeLayout layoutHeater;

  @NonNull
  public final RelativeLayout layoutHeaterSimple;

  @NonNull
  public final RelativeLayout layoutPump;

  @NonNull
  public final RelativeLayout layoutPumpSimple;

  @NonNull
  public final RelativeLayout layoutRefill;

  @NonNull
  public final RelativeLayout layoutStory;

  @NonNull
  public final RelativeLayout layoutVentilation;

  @NonNull
  public final RelativeLayout layoutVentilationSimple;

  /**
   * First of five consecutive optional LinearLayout fields, linearDevices through
   * linearValueTablet; each may independently be null, so each needs its own null check.
   */
  @Nullable
  public final LinearLayout linearDevices;

  @Nullable
  public final LinearLayout linearDiagnosticAnalytics;

  @Nullable
  public final LinearLayout linearDiagnosticAnalyticsFragment;

  @Nullable
  public final LinearLayout linearValue;

  @Nullable
  public final LinearLayout linearValueTablet;

  @NonNull
  public final TextView nameValue;

  @NonNull
  public final ViewPager pagerWeekOld;

  @NonNull
  public final TextView pumpText;

  @NonNull
  public final TextView pumpTextSimple;

  /**
   * Required RecyclerView; the binding only holds the reference, so setting an adapter or layout
   * manager is left to the caller.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView refillText;

  @NonNull
  public final RelativeLayout relativeMain;

  @NonNull
  public final RelativeLayout ringMain;

  /**
   * seekBar and the seven seek fields after it are CircularSeekBar views from the imported
   * circular gradient seek bar library, and all eight are required.
   */
  @NonNull
  public final CircularSeekBar seekBar;

  @NonNull
  public final CircularSeekBar seekHeater;

  @NonNull
  public final CircularSeekBar seekHeaterSimple;

  @NonNull
  public final CircularSeekBar seekPump;

  @NonNull
  public final CircularSeekBar seekPumpSimple;

  @NonNull
  public final CircularSeekBar seekRefill;

  @NonNull
  public final CircularSeekBar seekVentilation;

  @NonNull
  public final CircularSeekBar seekVentilationSimple;

  @NonNull
  public final TextView stageValue;

  @NonNull
  public final TextView storyText;

  @NonNull
  public final TextView textValue;

  @NonNull
  public final TextView txtDiagnostic3;

  @NonNull
  public final TextView txtDiagnosticAmount;

  @NonNull
  public final TextView txtStat1;

  @NonNull
  public final TextView txtStat1Simple;

  @NonNull
  public final TextView txtStat2;

  @NonNull
  public final TextView txtStat2Simple;

  @NonNull
  public final TextView txtTitle1Simple;

  @NonNull
  public final TextView txtTitle2Simple;

  @NonNull
  public final TextView ventilationText;

  @NonNull
  public final TextView ventilationTextSimple;

  /**
   * Private, so instances come only from bind. It stores each reference without checking it and
   * relies on bind to have verified the required ones and to pass null only for the eight optional
   * parameters. Arguments are matched by position, so the call in bind must keep this exact order.
   * For example, chart comes before controlObjName here, although the field declarations list them
   * the other way round.
   */
  private FragmentMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCentral,
      @NonNull ImageButton btnHeater, @NonNull ImageButton btnHeaterSimple,
      @NonNull ImageButton btnHome, @NonNull ImageButton btnPump,
      @NonNull ImageButton btnPumpSimple, @NonNull ImageButton btnRefill,
      @NonNull ImageButton btnSetup, @NonNull ImageButton btnStory, @NonNull ImageButton btnTimer,
      @NonNull ImageButton btnVentilation, @NonNull ImageButton btnVentilationSimple,
      @NonNull TextView cardTextHeading, @NonNull TextView cardTextHeading2,
      @NonNull LineChart chart, @Nullable TextView controlObjName,
      @Nullable TextView controlObjNameTablet, @NonNull TextView devicesEdit,
      @NonNull TextView devicesSearch, @NonNull TextView devicesTitle,
      @NonNull RelativeLayout drawerLayout, @NonNull TextView faultText,
      @NonNull TextView heatingIcon, @NonNull TextView heatingIconSimple,
      @NonNull ImageButton iconBack, @NonNull ImageView imageMain,
      @NonNull LinearLayout imageSearchDevice, @Nullable LinearLayout invisible,
      @NonNull RelativeLayout layoutAnalitic, @NonNull RelativeLayout layoutAnaliticSimple,
      @NonNull LinearLayout layoutButton, @NonNull LinearLayout layoutButtonClassic,
      @NonNull LinearLayout layoutButtonSimple, @NonNull RelativeLayout layoutCentral,
      @NonNull RelativeLayout layoutDiagnostic, @NonNull RelativeLayout layoutDiagnosticSimple,
      @NonNull LinearLayout layoutDown, @NonNull RelativeLayout layoutHeater,
      @NonNull RelativeLayout layoutHeaterSimple, @NonNull RelativeLayout layoutPump,
      @NonNull RelativeLayout layoutPumpSimple, @NonNull RelativeLayout layoutRefill,
      @NonNull RelativeLayout layoutStory, @NonNull RelativeLayout layoutVentilation,
      @NonNull RelativeLayout layoutVentilationSimple, @Nullable LinearLayout linearDevices,
      @Nullable LinearLayout linearDiagnosticAnalytics,
      @Nullable LinearLayout linearDiagnosticAnalyticsFragment, @Nullable LinearLayout linearValue,
      @Nullable LinearLayout linearValueTablet, @NonNull TextView nameValue,
      @NonNull ViewPager pagerWeekOld, @NonNull TextView pumpText,
      @NonNull TextView pumpTextSimple, @NonNull RecyclerView recyclerView,
      @NonNull TextView refillText, @NonNull RelativeLayout relativeMain,
      @NonNull RelativeLayout ringMain, @NonNull CircularSeekBar seekBar,
      @NonNull CircularSeekBar seekHeater, @NonNull CircularSeekBar seekHeaterSimple,
      @NonNull CircularSeekBar seekPump, @NonNull CircularSeekBar seekPumpSimple,
      @NonNull CircularSeekBar seekRefill, @NonNull CircularSeekBar seekVentilation,
      @NonNull CircularSeekBar seekVentilationSimple, @NonNull TextView stageValue,
      @NonNull TextView storyText, @NonNull TextView textValue, @NonNull TextView txtDiagnostic3,
      @NonNull TextView txtDiagnosticAmount, @NonNull TextView txtStat1,
      @NonNull TextView txtStat1Simple, @NonNull TextView txtStat2,
      @NonNull TextView txtStat2Simple, @NonNull TextView txtTitle1Simple,
      @NonNull TextView txtTitle2Simple, @NonNull TextView ventilationText,
      @NonNull TextView ventilationTextSimple) {
    // Plain field assignments in any order; none reads another field, so reordering them changes
    // nothing.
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
    this.controlObjNameTablet = controlObjNameTablet;
    this.devicesEdit = devicesEdit;
    this.devicesSearch = devicesSearch;
    this.devicesTitle = devicesTitle;
    this.drawerLayout = drawerLayout;
    this.faultText = faultText;
    this.heatingIcon = heatingIcon;
    this.heatingIconSimple = heatingIconSimple;
    this.iconBack = iconBack;
    this.imageMain = imageMain;
    this.imageSearchDevice = imageSearchDevice;
    this.invisible = invisible;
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
    this.linearDiagnosticAnalyticsFragment = linearDiagnosticAnalyticsFragment;
    this.linearValue = linearValue;
    this.linearValueTablet = linearValueTablet;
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
  }

  /**
   * Part of the ViewBinding contract, narrowed to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored root, the same object as drawerLayout; a fragment or activity using this
    // binding would install this view as its content.
    return rootView;
  }

  /**
   * Convenience form for callers that place the root themselves.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root gets no layout params derived from a
    // parent and is not attached anywhere; the caller must add it to a hierarchy or set it as
    // content.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_main and binds it in one step; when attachToParent is true, parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as attachToRoot, even when attachToParent is true. With true,
    // LayoutInflater returns the parent instead of the layout root, and bind needs the layout
    // root. Passing parent still lets the inflater create layout params for the root that match
    // the parent's type.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // Attaching by hand after inflation gives the same tree as attaching during it; with a null
    // parent this line throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing, the root has already been added
    // to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only one produced by inflate. rootView must be a
   * RelativeLayout and must contain every required id, or this throws instead of returning. The
   * result always holds the very view objects found under rootView, so it does no inflation of its
   * own.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one ends the lookup
    // and its id is reported. Optional views may be null.
    int id;
    // A labeled block stands in for a deep chain of nested ifs. break missingId jumps past the
    // return to the error code below, with id still holding the last required id tried.
    missingId: {
      // Each required lookup first stores its id in id, so a break reports exactly the view that
      // was missing. For example, if btn_central is found but btn_heater is not, id equals
      // R.id.btn_heater when control leaves the block, and no later lookup runs.
      id = R.id.btn_central;
      // findChildViewById returns null when no view carries the id. Its generic result is assigned
      // to the declared type, so a view with the right id but an incompatible class raises
      // ClassCastException here rather than producing null.
      ImageView btnCentral = ViewBindings.findChildViewById(rootView, id);
      if (btnCentral == null) {
        break missingId;
      }

      id = R.id.btn_heater;
      ImageButton btnHeater = ViewBindings.findChildViewById(rootView, id);
      if (btnHeater == null) {
        break missingId;
      }

      id = R.id.btn_heater_simple;
      ImageButton btnHeaterSimple = ViewBindings.findChildViewById(rootView, id);
      if (btnHeaterSimple == null) {
        break missingId;
      }

      id = R.id.btn_home;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_pump;
      ImageButton btnPump = ViewBindings.findChildViewById(rootView, id);
      if (btnPump == null) {
        break missingId;
      }

      id = R.id.btn_pump_simple;
      ImageButton btnPumpSimple = ViewBindings.findChildViewById(rootView, id);
      if (btnPumpSimple == null) {
        break missingId;
      }

      id = R.id.btn_refill;
      ImageButton btnRefill = ViewBindings.findChildViewById(rootView, id);
      if (btnRefill == null) {
        break missingId;
      }

      id = R.id.btn_setup;
      ImageButton btnSetup = ViewBindings.findChildViewById(rootView, id);
      if (btnSetup == null) {
        break missingId;
      }

      id = R.id.btn_story;
      ImageButton btnStory = ViewBindings.findChildViewById(rootView, id);
      if (btnStory == null) {
        break missingId;
      }

      id = R.id.btn_timer;
      ImageButton btnTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnTimer == null) {
        break missingId;
      }

      id = R.id.btn_ventilation;
      ImageButton btnVentilation = ViewBindings.findChildViewById(rootView, id);
      if (btnVentilation == null) {
        break missingId;
      }

      id = R.id.btn_ventilation_simple;
      ImageButton btnVentilationSimple = ViewBindings.findChildViewById(rootView, id);
      if (btnVentilationSimple == null) {
        break missingId;
      }

      id = R.id.card_text_heading;
      TextView cardTextHeading = ViewBindings.findChildViewById(rootView, id);
      if (cardTextHeading == null) {
        break missingId;
      }

      id = R.id.card_text_heading2;
      TextView cardTextHeading2 = ViewBindings.findChildViewById(rootView, id);
      if (cardTextHeading2 == null) {
        break missingId;
      }

      // The chart is the last required view before the first optional lookups; a missing chart
      // still ends the block.
      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // Optional lookup: no id assignment and no null check, so a missing view leaves this null
      // and does not end the block. id still names the previous required view, which does no harm
      // because id is only read after a break.
      TextView controlObjName = ViewBindings.findChildViewById(rootView, R.id.control_obj_name);

      TextView controlObjNameTablet = ViewBindings.findChildViewById(rootView,
          R.id.control_obj_name_tablet);

      id = R.id.devices_edit;
      TextView devicesEdit = ViewBindings.findChildViewById(rootView, id);
      if (devicesEdit == null) {
        break missingId;
      }

      id = R.id.devices_search;
      TextView devicesSearch = ViewBindings.findChildViewById(rootView, id);
      if (devicesSearch == null) {
        break missingId;
      }

      id = R.id.devices_title;
      TextView devicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (devicesTitle == null) {
        break missingId;
      }

      // drawerLayout is the root itself, not a descendant. If rootView is not a RelativeLayout,
      // this cast throws ClassCastException here, and the remaining lookups never run.
      RelativeLayout drawerLayout = (RelativeLayout) rootView;

      // Required lookups resume after the cast; id is reassigned first, so the previous value left
      // over from devices_title no longer matters.
      id = R.id.faultText;
      TextView faultText = ViewBindings.findChildViewById(rootView, id);
      if (faultText == null) {
        break missingId;
      }

      id = R.id.heating_icon;
      TextView heatingIcon = ViewBindings.findChildViewById(rootView, id);
      if (heatingIcon == null) {
        break missingId;
      }

      id = R.id.heating_icon_simple;
      TextView heatingIconSimple = ViewBindings.findChildViewById(rootView, id);
      if (heatingIconSimple == null) {
        break missingId;
      }

      id = R.id.icon_back;
      ImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.imageMain;
      ImageView imageMain = ViewBindings.findChildViewById(rootView, id);
      if (imageMain == null) {
        break missingId;
      }

      id = R.id.image_searchDevice;
      LinearLayout imageSearchDevice = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchDevice == null) {
        break missingId;
      }

      // Optional lookup between required ones; it cannot end the block, and it leaves id holding
      // R.id.image_searchDevice until the next required lookup overwrites it.
      LinearLayout invisible = ViewBindings.findChildViewById(rootView, R.id.invisible);

      id = R.id.layout_analitic;
      RelativeLayout layoutAnalitic = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnalitic == null) {
        break missingId;
      }

      id = R.id.layout_analitic_simple;
      RelativeLayout layoutAnaliticSimple = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnaliticSimple == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layout_button_classic;
      LinearLayout layoutButtonClassic = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonClassic == null) {
        break missingId;
      }

      id = R.id.layout_button_simple;
      LinearLayout layoutButtonSimple = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonSimple == null) {
        break missingId;
      }

      id = R.id.layout_central;
      RelativeLayout layoutCentral = ViewBindings.findChildViewById(rootView, id);
      if (layoutCentral == null) {
        break missingId;
      }

      id = R.id.layout_diagnostic;
      RelativeLayout layoutDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiagnostic == null) {
        break missingId;
      }

      id = R.id.layout_diagnostic_simple;
      RelativeLayout layoutDiagnosticSimple = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiagnosticSimple == null) {
        break missingId;
      }

      id = R.id.layout_down;
      LinearLayout layoutDown = ViewBindings.findChildViewById(rootView, id);
      if (layoutDown == null) {
        break missingId;
      }

      id = R.id.layout_heater;
      RelativeLayout layoutHeater = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeater == null) {
        break missingId;
      }

      id = R.id.layout_heater_simple;
      RelativeLayout layoutHeaterSimple = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaterSimple == null) {
        break missingId;
      }

      id = R.id.layout_pump;
      RelativeLayout layoutPump = ViewBindings.findChildViewById(rootView, id);
      if (layoutPump == null) {
        break missingId;
      }

      id = R.id.layout_pump_simple;
      RelativeLayout layoutPumpSimple = ViewBindings.findChildViewById(rootView, id);
      if (layoutPumpSimple == null) {
        break missingId;
      }

      id = R.id.layout_refill;
      RelativeLayout layoutRefill = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefill == null) {
        break missingId;
      }

      id = R.id.layout_story;
      RelativeLayout layoutStory = ViewBindings.findChildViewById(rootView, id);
      if (layoutStory == null) {
        break missingId;
      }

      id = R.id.layout_ventilation;
      RelativeLayout layoutVentilation = ViewBindings.findChildViewById(rootView, id);
      if (layoutVentilation == null) {
        break missingId;
      }

      id = R.id.layout_ventilation_simple;
      RelativeLayout layoutVentilationSimple = ViewBindings.findChildViewById(rootView, id);
      if (layoutVentilationSimple == null) {
        break missingId;
      }

      // Five optional lookups in a row. None of them changes id or can end the block, so any
      // combination of them may be missing without affecting the result.
      LinearLayout linearDevices = ViewBindings.findChildViewById(rootView, R.id.linear_devices);

      LinearLayout linearDiagnosticAnalytics = ViewBindings.findChildViewById(rootView,
          R.id.linear_diagnostic_analytics);

      LinearLayout linearDiagnosticAnalyticsFragment = ViewBindings.findChildViewById(rootView,
          R.id.linear_diagnostic_analytics_fragment);

      LinearLayout linearValue = ViewBindings.findChildViewById(rootView, R.id.linear_value);

      LinearLayout linearValueTablet = ViewBindings.findChildViewById(rootView,
          R.id.linear_value_tablet);

      // Required lookups start again here; from this point a missing view once more ends the block
      // with id naming that view.
      id = R.id.name_value;
      TextView nameValue = ViewBindings.findChildViewById(rootView, id);
      if (nameValue == null) {
        break missingId;
      }

      id = R.id.pager_week_old;
      ViewPager pagerWeekOld = ViewBindings.findChildViewById(rootView, id);
      if (pagerWeekOld == null) {
        break missingId;
      }

      id = R.id.pump_text;
      TextView pumpText = ViewBindings.findChildViewById(rootView, id);
      if (pumpText == null) {
        break missingId;
      }

      id = R.id.pump_text_simple;
      TextView pumpTextSimple = ViewBindings.findChildViewById(rootView, id);
      if (pumpTextSimple == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refill_text;
      TextView refillText = ViewBindings.findChildViewById(rootView, id);
      if (refillText == null) {
        break missingId;
      }

      id = R.id.relative_main;
      RelativeLayout relativeMain = ViewBindings.findChildViewById(rootView, id);
      if (relativeMain == null) {
        break missingId;
      }

      id = R.id.ringMain;
      RelativeLayout ringMain = ViewBindings.findChildViewById(rootView, id);
      if (ringMain == null) {
        break missingId;
      }

      // The eight CircularSeekBar lookups follow the same pattern; each must find a
      // CircularSeekBar or subclass under its id.
      id = R.id.seek_bar;
      CircularSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_heater;
      CircularSeekBar seekHeater = ViewBindings.findChildViewById(rootView, id);
      if (seekHeater == null) {
        break missingId;
      }

      id = R.id.seek_heater_simple;
      CircularSeekBar seekHeaterSimple = ViewBindings.findChildViewById(rootView, id);
      if (seekHeaterSimple == null) {
        break missingId;
      }

      id = R.id.seek_pump;
      CircularSeekBar seekPump = ViewBindings.findChildViewById(rootView, id);
      if (seekPump == null) {
        break missingId;
      }

      id = R.id.seek_pump_simple;
      CircularSeekBar seekPumpSimple = ViewBindings.findChildViewById(rootView, id);
      if (seekPumpSimple == null) {
        break missingId;
      }

      id = R.id.seek_refill;
      CircularSeekBar seekRefill = ViewBindings.findChildViewById(rootView, id);
      if (seekRefill == null) {
        break missingId;
      }

      id = R.id.seek_ventilation;
      CircularSeekBar seekVentilation = ViewBindings.findChildViewById(rootView, id);
      if (seekVentilation == null) {
        break missingId;
      }

      id = R.id.seek_ventilation_simple;
      CircularSeekBar seekVentilationSimple = ViewBindings.findChildViewById(rootView, id);
      if (seekVentilationSimple == null) {
        break missingId;
      }

      id = R.id.stage_value;
      TextView stageValue = ViewBindings.findChildViewById(rootView, id);
      if (stageValue == null) {
        break missingId;
      }

      id = R.id.story_text;
      TextView storyText = ViewBindings.findChildViewById(rootView, id);
      if (storyText == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      id = R.id.txt_diagnostic_3;
      TextView txtDiagnostic3 = ViewBindings.findChildViewById(rootView, id);
      if (txtDiagnostic3 == null) {
        break missingId;
      }

      id = R.id.txt_diagnostic_amount;
      TextView txtDiagnosticAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtDiagnosticAmount == null) {
        break missingId;
      }

      id = R.id.txt_stat_1;
      TextView txtStat1 = ViewBindings.findChildViewById(rootView, id);
      if (txtStat1 == null) {
        break missingId;
      }

      id = R.id.txt_stat_1_simple;
      TextView txtStat1Simple = ViewBindings.findChildViewById(rootView, id);
      if (txtStat1Simple == null) {
        break missingId;
      }

      id = R.id.txt_stat_2;
      TextView txtStat2 = ViewBindings.findChildViewById(rootView, id);
      if (txtStat2 == null) {
        break missingId;
      }

      id = R.id.txt_stat_2_simple;
      TextView txtStat2Simple = ViewBindings.findChildViewById(rootView, id);
      if (txtStat2Simple == null) {
        break missingId;
      }

      id = R.id.txt_title_1_simple;
      TextView txtTitle1Simple = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle1Simple == null) {
        break missingId;
      }

      id = R.id.txt_title_2_simple;
      TextView txtTitle2Simple = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle2Simple == null) {
        break missingId;
      }

      id = R.id.ventilation_text;
      TextView ventilationText = ViewBindings.findChildViewById(rootView, id);
      if (ventilationText == null) {
        break missingId;
      }

      // Last required lookup; passing it means every required view was found, and only then is a
      // binding built.
      id = R.id.ventilation_text_simple;
      TextView ventilationTextSimple = ViewBindings.findChildViewById(rootView, id);
      if (ventilationTextSimple == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The root is cast again for the rootView
      // parameter, which cannot fail here, because the same cast already succeeded for
      // drawerLayout.
      return new FragmentMainBinding((RelativeLayout) rootView, btnCentral, btnHeater,
          btnHeaterSimple, btnHome, btnPump, btnPumpSimple, btnRefill, btnSetup, btnStory,
          btnTimer, btnVentilation, btnVentilationSimple, cardTextHeading, cardTextHeading2, chart,
          controlObjName, controlObjNameTablet, devicesEdit, devicesSearch, devicesTitle,
          drawerLayout, faultText, heatingIcon, heatingIconSimple, iconBack, imageMain,
          imageSearchDevice, invisible, layoutAnalitic, layoutAnaliticSimple, layoutButton,
          layoutButtonClassic, layoutButtonSimple, layoutCentral, layoutDiagnostic,
          layoutDiagnosticSimple, layoutDown, layoutHeater, layoutHeaterSimple, layoutPump,
          layoutPumpSimple, layoutRefill, layoutStory, layoutVentilation, layoutVentilationSimple,
          linearDevices, linearDiagnosticAnalytics, linearDiagnosticAnalyticsFragment, linearValue,
          linearValueTablet, nameValue, pagerWeekOld, pumpText, pumpTextSimple, recyclerView,
          refillText, relativeMain, ringMain, seekBar, seekHeater, seekHeaterSimple, seekPump,
          seekPumpSimple, seekRefill, seekVentilation, seekVentilationSimple, stageValue, storyText,
          textValue, txtDiagnostic3, txtDiagnosticAmount, txtStat1, txtStat1Simple, txtStat2,
          txtStat2Simple, txtTitle1Simple, txtTitle2Simple, ventilationText, ventilationTextSimple);
    }
    // Only reached through a break. getResourceName turns the integer id into its full name, of
    // the form package:type/entry, e.g. com.calmemex.advers:id/btn_heater, so the message names
    // the layout view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing required view is reported. After that view is added to the layout,
    // the next run reports the next missing one, if any, so several missing views surface one at a
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
