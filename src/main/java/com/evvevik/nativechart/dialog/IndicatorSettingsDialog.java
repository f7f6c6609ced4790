/*
 * Shows a full-screen dialog for one chart indicator where the user edits numeric parameters, line
 * colors, line visibility and line widths. The constructor builds up to three rows in
 * parametersContainer from values saved in ChartSettings, falling back to IndicatorUtils defaults.
 * Touching a value field opens a NumericKeyboardDialog, whose callbacks write text back into that
 * field. Confirm reads the rows back by child position, stores them in the ChartSettings maps,
 * persists them, and may broadcast local intents to clear and redraw the chart. Populate, save and
 * reset must keep the same row order, because all three address rows by index.
 */
package com.evvevik.nativechart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog;
import com.evvevik.magictrader.ui.keyboard.BaseKeyboardDialog.Key;
import com.evvevik.magictrader.ui.keyboard.NumericKeyboardDialog.KeyboardListener;
import com.evvevik.magictrader.ui.keyboard.view.CursorEditText;
import com.evvevik.magictrader.view.AutoResizeTextView;
import com.evvevik.magictrader.view.TriggerSelectionSpinner;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.nativechart.adapter.ChartIconAdapter;
import com.evvevik.nativechart.axis.IndicatorUtils;
import com.evvevik.nativechart.settings.ChartSettings;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own buttons, the touch listener for the value fields and the
 * listener for the numeric keyboard.
 */
public class IndicatorSettingsDialog extends Dialog implements
		View.OnClickListener, View.OnTouchListener, KeyboardListener {

	AutoResizeTextView helpButton;
	ImageView closeButton;
	AutoResizeTextView nameLabel;
	AutoResizeTextView typeLabel;
	AutoResizeTextView sourceLabel;
	AutoResizeTextView styleLabel;
	LinearLayout parametersContainer;
	AutoResizeTextView resetButton;
	AutoResizeTextView confirmButton;
	AutoResizeTextView cancelButton;

	/**
	 * Non-null only while a keyboard dialog is open; onTouch checks it so a second keyboard is not
	 * stacked, and the dismiss listener clears it.
	 */
	private NumericKeyboardDialog keyboard = null;
	private BaseActivity activity;
	private IndicatorType indicatorType;

	public IndicatorSettingsDialog(BaseActivity activity,
			IndicatorType indicatorType) {
		super(activity);

		// Android needs the window feature requested before content is set, so this call must come
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indicatorSettingsDialog);

		this.activity = activity;
		this.indicatorType = indicatorType;

		// The views exist only after setContentView, so every binding step has to run after it.
		bindTextViews();
		bindCloseButton();
		populateParameterRows();
	}

	private void bindCloseButton() {
		closeButton = (ImageView) findViewById(R.id.closeIcon);
		closeButton.setOnClickListener(this);
	}

	private void bindTextViews() {
		helpButton = (AutoResizeTextView) findViewById(R.id.helpButton);
		helpButton.setText(R.string.helpLabel);
		// The help button is hidden but still gets a click listener, so the help branch in onClick
		// stays reachable only if the view is shown again.
		helpButton.setVisibility(View.GONE);

		((AutoResizeTextView) findViewById(R.id.titleText))
				.setText(IndicatorUtils.getIndicatorShortNameRes(indicatorType));

		nameLabel = (AutoResizeTextView) findViewById(R.id.nameLabel);
		nameLabel.setText(R.string.nameLabel);

		typeLabel = (AutoResizeTextView) findViewById(R.id.typeLabel);
		typeLabel.setText(R.string.typeLabel);

		sourceLabel = (AutoResizeTextView) findViewById(R.id.sourceLabel);
		sourceLabel.setText(R.string.sourceLabel);

		styleLabel = (AutoResizeTextView) findViewById(R.id.styleLabel);
		styleLabel.setText(R.string.styleLabel);

		resetButton = (AutoResizeTextView) findViewById(R.id.resetButton);
		resetButton.setText(R.string.resetLabel);

		confirmButton = (AutoResizeTextView) findViewById(R.id.confirmButton);
		confirmButton.setText(R.string.confirmLabel);

		cancelButton = (AutoResizeTextView) findViewById(R.id.cancelButton);
		cancelButton.setText(R.string.cancelLabel);

		helpButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void populateParameterRows() {
		parametersContainer = (LinearLayout) findViewById(R.id.parametersContainer);
		parametersContainer.removeAllViews();

		// get number of adjustable line indices
		final int count;
		// The row count comes from a resource int array that runs in parallel with the quote code
		// list; if the type sits at position 2 of getQuoteCodes, count is parameterCounts[2]. A
		// type in neither list gets 0 color rows.
		if (AppSettings.getInstance().getQuoteCodes().contains(indicatorType))
			count = activity.getResources().getIntArray(R.array.parameterCounts)[AppSettings
					.getInstance().getQuoteCodes().indexOf(indicatorType)];
		else if (AppSettings.getInstance().getSecondaryQuoteCodes()
				.contains(indicatorType))
			count = activity.getResources()
					.getIntArray(R.array.parameterCountsAlt)[AppSettings
					.getInstance().getSecondaryQuoteCodes().indexOf(indicatorType)];
		else
			count = 0;

		// The number of editable numeric parameters is taken from the defaults array, or 0 when
		// there are none.
		final int defaultLength = IndicatorUtils.getParameterDefaults(activity,
				indicatorType) == null ? 0 : IndicatorUtils
				.getParameterDefaults(activity, indicatorType).length;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// get current values
		final float[] values;
		// Saved parameter values take precedence over the defaults; defaults are used only when
		// nothing was stored for this type.
		if (ChartSettings.getInstance().getTaLines().get(indicatorType) == null)
			values = IndicatorUtils.getParameterDefaults(activity,
					indicatorType);
		else
			values = (float[]) ChartSettings.getInstance().getTaLines()
					.get(indicatorType);

		final String[] names = IndicatorUtils.getParameterNames(activity,
				indicatorType);

		int[] colors = (int[]) ChartSettings.getInstance().getTaColors()
				.get(indicatorType);
		// Defaults are already in display order; only stored Bollinger colors need flipping. For
		// example, stored [c, b, a] is shown as [a, b, c].
		if (colors == null) {
			colors = IndicatorUtils.getLineColorsUnreversed(activity,
					indicatorType);
		} else if (indicatorType.equals(IndicatorType.BOLLINGER)) {
			// Bollinger colors are stored in reverse order
			int[] tempColors = new int[colors.length];

			for (int i = 0; i < colors.length; ++i)
				tempColors[colors.length - i - 1] = colors[i];

			colors = tempColors;
		}

		// Stored widths are spinner positions plus one (1, 2 or 3); with none stored, the defaults
		// apply.
		float[] widths = (float[]) ChartSettings.getInstance().getTaThickness()
				.get(indicatorType);
		if (widths == null)
			widths = IndicatorUtils.getDefaultWidths(activity);

		// At most three rows are built; a row is added only if it carries a numeric value, a color
		// line, or both.
		for (int i = 0; i < 3; ++i) {
			if (i < count || i < defaultLength) {
				// inflate parameter row
				View row = inflater.inflate(R.layout.parameterRow, null);

				final EditText editText = (EditText) row
						.findViewById(R.id.parameterValue);
				// Java's && binds tighter than ||, so SAR gets a decimal keypad on every row,
				// Bollinger only on row 1, and all other types get integers only.
				if (indicatorType == IndicatorType.SAR
						|| indicatorType.equals(IndicatorType.BOLLINGER)
						&& i == 1)
					editText.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				else
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);

				// The touch listener opens the custom keyboard, and onTouch uses this input type
				// to choose a decimal or integer pad.
				editText.setOnTouchListener(this);

				if (count < i && defaultLength < i) {
					row.setVisibility(View.INVISIBLE);
					parametersContainer.addView(row);
					continue;
				}

				// set up parameter index
				if (i > defaultLength - 1) {
					// disable value field
					row.findViewById(R.id.parameterIndex).setVisibility(
							View.INVISIBLE);
					// A row past the parameter count still shows its color part. For example, with
					// count 2 and defaultLength 1, row 1 hides its value field but keeps its
					// swatch, checkbox and width spinner.
					row.findViewById(R.id.parameterIndexContainer).setVisibility(
							View.INVISIBLE);
				} else {
					// display value field
					((AutoResizeTextView) row.findViewById(R.id.parameterIndex))
							.setFittedText(activity.getString(R.string.parameterIndexFormat, (i + 1)));
					// Decimal fields show two places, so a SAR value of 0.02 reads "0.02"; integer
					// fields are rounded to whole numbers, so 14.0 reads "14".
					if (indicatorType.equals(IndicatorType.SAR)
							|| indicatorType.equals(IndicatorType.BOLLINGER)
							&& i == 1)
						editText.setText(String.format("%.2f", values[i]));
					else
						editText.setText(String.format("%.0f", values[i]));

					/* assign the +/- button interaction */
					final float step = indicatorType
							.equals(IndicatorType.SAR) ? 0.01f : 1.0f;
					// The loop variable cannot be captured by the anonymous listeners, so it is
					// copied into a final local.
					final int rowIndex = i;

					row.findViewById(R.id.incrementButton).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// An empty field is left alone, and unparseable text is
									// swallowed below, so the field keeps its text and the button
									// does nothing.
									if (!EmptyChecks.isEmpty(editText)) {
										try {
											float value = Float
													.valueOf(editText.getText()
															.toString()) + step;
											switch (indicatorType) {
											case SAR:
												editText.setText(String.format(
														"%.2f", value));
												break;

											case BOLLINGER:
												// When the Bollinger row is not row 1, the break is
												// skipped and control falls through to the default
												// case, which uses whole-number formatting.
												if (rowIndex == 1) {
													editText.setText(String
															.format("%.2f",
																	value));
													break;
												}

											default:
												// Only SAR has a step below 1, and SAR is handled
												// above, so the default case in practice uses the
												// "%.0f" branch; Bollinger row 1 going from "2.00"
												// gives "3.00".
												if (step < 1.0f)
													editText.setText(String
															.valueOf(value));
												else
													editText.setText(String
															.format("%.0f",
																	value));
												break;
											}
										} catch (NumberFormatException ex) {
										}
									}
								}
							});

					row.findViewById(R.id.decrementButton).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!EmptyChecks.isEmpty(editText)) {
										try {
											float value = Float
													.valueOf(editText.getText()
															.toString()) - step;
											// Decrement stops at zero. For example, SAR at "0.00"
											// stays at "0.00", and an integer row at "0" stays at
											// "0".
											value = value < 0 ? 0 : value;

											switch (indicatorType) {
											case SAR:
												editText.setText(String.format(
														"%.2f", value));
												break;

											case BOLLINGER:
												if (rowIndex == 1) {
													editText.setText(String
															.format("%.2f",
																	value));
													break;
												}

											default:
												if (step < 1.0f)
													editText.setText(String
															.valueOf(value));
												else
													editText.setText(String
															.format("%.0f",
																	value));
												break;
											}
										} catch (NumberFormatException ex) {
										}
									}
								}
							});

				}

				// set up display color row
				if (i > count - 1) {
					// disable color row
					row.findViewById(R.id.colorLabel).setVisibility(
							View.INVISIBLE);
					row.findViewById(R.id.colorRow).setVisibility(View.INVISIBLE);
					// The color part is hidden when i >= count, so rows that exist only for a
					// numeric parameter show no swatch, checkbox or width spinner.
					row.findViewById(R.id.checkBoxRow).setVisibility(
							View.INVISIBLE);
				} else {
					// display color row

					// set parameter name
					((AutoResizeTextView) row.findViewById(R.id.parameterName))
							.setFittedText(names[i]);

					// restore visibility; a checked box hides the line
					if (ChartSettings.getInstance().getTaVisibility()
							.containsKey(indicatorType)) {
						// Stored visibility is indexed by row, and a checked box means the line is
						// hidden, so a stored true leaves the box unchecked.
						ArrayList<Boolean> visibility = (ArrayList<Boolean>) ChartSettings
								.getInstance().getTaVisibility()
								.get(indicatorType);
						((CheckBox) row.findViewById(R.id.parameterCheckBox))
								.setChecked(!visibility.get(i));
					}

					// saveParameters reads this color back from the background as a ColorDrawable,
					// so the swatch background must stay a plain color.
					row.findViewById(R.id.colorSwatch).setBackgroundColor(
							colors[i]);

					// initialize widths spinner
					setupSpinner(row, widths[i]);

					// assign interaction
					row.findViewById(R.id.colorSwatch).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The picker gets the swatch view itself, so any color it
									// picks has to land on that view's background for confirm to
									// save it.
									ColorPickerDialog dialog = new ColorPickerDialog(
											activity, null, view);
									dialog.show();
								}
							});
				}

				parametersContainer.addView(row);
			}
		}
	}

	/**
	 * Builds a fresh adapter and listener each call, so calling it again from reset replaces the
	 * old state rather than adding to it.
	 */
	private void setupSpinner(View row, float width) {
		final TriggerSelectionSpinner spinner = ((TriggerSelectionSpinner) row
				.findViewById(R.id.sourceSpinner));
		final ChartIconAdapter adapter = new ChartIconAdapter(activity, -1);
		spinner.setAdapter(adapter);
		spinner.setSelectionListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is told the selected position so it can mark the current width
				// entry.
				adapter.setSelectedPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Maps a stored width to a spinner position: 1.0 goes to 0, 2.0 goes to 1, and any other
		// value, including 3.0, goes to 2. saveParameters inverts this with position + 1.
		if (width == 1.0f)
			spinner.setSelection(0);
		else if (width == 2.0f)
			spinner.setSelection(1);
		else
			spinner.setSelection(2);

		((ImageView) row.findViewById(R.id.spinnerArrow))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The arrow icon opens the spinner's list as if the spinner itself were
						// tapped.
						spinner.performClick();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Done in onStart because the window's layout and background are set once the dialog
		// starts showing; the transparent background leaves only the layout's own drawing visible.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View view) {
		if (view.equals(closeButton)) {
			dismiss();
		} else if (view.equals(cancelButton)) {
			dismiss();
		} else if (view.equals(confirmButton)) {
			// save settings and request a redraw
			if (saveParameters()) {
				ChartSettings.getInstance().save(activity);
				// Clearing and redrawing happen only when the indicator already has live values in
				// getTaValues, meaning it is currently applied to the chart.
				if (ChartSettings.getInstance().getTaValues()
						.get(indicatorType) != null) {
					broadcastClearSeries(indicatorType);
					requestNewChart();
				}
			}

			dismiss();
		} else if (view.equals(helpButton)) {
			// invoke item picker dialog
			ItemPickerDialog dialog = new ItemPickerDialog(activity);
			dialog.show();
			// The picker is shown before this dialog is dismissed, so the user moves from one
			// dialog to the next.
			dismiss();
		} else if (view.equals(resetButton)) {
			resetParameters();
		}
	}

	private boolean saveParameters() {
		// Rows are read back by child index, which matches the row index from
		// populateParameterRows because that method only adds rows in order from 0.
		int childCount = parametersContainer.getChildCount();

		int adjustableCount;
		if (AppSettings.getInstance().getQuoteCodes().contains(indicatorType))
			adjustableCount = activity.getResources().getIntArray(
					R.array.parameterCounts)[AppSettings.getInstance()
					.getQuoteCodes().indexOf(indicatorType)];
		else if (AppSettings.getInstance().getSecondaryQuoteCodes()
				.contains(indicatorType))
			adjustableCount = activity.getResources().getIntArray(
					R.array.parameterCountsAlt)[AppSettings.getInstance()
					.getSecondaryQuoteCodes().indexOf(indicatorType)];
		else
			adjustableCount = 0;

		float[] indicatorDefaults = IndicatorUtils.getParameterDefaults(
				activity, indicatorType);

		// The values array length follows the defaults, not the row count, so every stored
		// parameter array has a fixed length per type.
		int arrayCount = indicatorDefaults == null ? 0 : indicatorDefaults.length;

		float[] values = new float[arrayCount];
		ArrayList<Boolean> visibility = new ArrayList<Boolean>();

		int[] colors = new int[childCount];
		float[] widths = new float[childCount];
		String valueResult;
		
		// Any empty or unparseable value aborts the save before any map is touched, because all
		// writes come after this loop.
		for (int i = 0; i < childCount; ++i) {
			View row = parametersContainer.getChildAt(i);

			if (i < arrayCount) {
				// get parameter values
				valueResult = ((EditText) row
						.findViewById(R.id.parameterValue)).getText().toString();
						
				if (EmptyChecks.isEmpty(valueResult)) {
					return false;
				}
				try {
					values[i] = Float.valueOf(valueResult);
				} catch (NumberFormatException ex) {
					return false;
				}
			}

			// The visibility list gets one entry per color row, and checked means hidden; colors
			// and widths for rows past adjustableCount stay 0.
			if (i < adjustableCount) {
				// get visibility
				if (((CheckBox) row.findViewById(R.id.parameterCheckBox))
						.isChecked()) {
					visibility.add(false);
				} else {
					visibility.add(true);
				}

				// get colors
				colors[i] = ((ColorDrawable) row.findViewById(R.id.colorSwatch)
						.getBackground()).getColor();

				// get widths
				widths[i] = ((TriggerSelectionSpinner) row
						.findViewById((R.id.sourceSpinner))).getSelectedItemPosition() + 1;
			}
		}

		// update values
		ChartSettings.getInstance().getTaLines().put(indicatorType, values);
		// getTaValues is updated only if the indicator already has an entry there, so saving never
		// adds a type to that map.
		if (ChartSettings.getInstance().getTaValues().containsKey(indicatorType))
			ChartSettings.getInstance().getTaValues()
					.put(indicatorType, values);
		ChartSettings.getInstance().getTaVisibility()
				.put(indicatorType, visibility);

		// Bollinger colors are reversed before storage to match the order read in
		// populateParameterRows; for example, displayed [a, b, c] is stored as [c, b, a].
		if (indicatorType.equals(IndicatorType.BOLLINGER)) {
			int[] tempColors = new int[colors.length];
			for (int i = 0; i < colors.length; ++i)
				tempColors[colors.length - i - 1] = colors[i];
			colors = tempColors;
		}

		// save choices
		ChartSettings.getInstance().getTaColors().put(indicatorType, colors);
		ChartSettings.getInstance().getTaThickness()
				.put(indicatorType, widths);
		return true;
	}

	/**
	 * Only the moving-average types SMA, EMA and WMA get a clear-series broadcast; other types go
	 * straight to the new chart request.
	 */
	private void broadcastClearSeries(IndicatorType id) {
		switch (id) {
		case SMA:
		case EMA:
		case WMA:
			Intent clearSeries = new Intent();
			clearSeries.setAction("CHART_CLEAR_TA_SERIES");
			clearSeries.putExtra("CHART_TA_ID", id);
			// Passes CHART_UPDATE as false along with the type id in CHART_TA_ID.
			clearSeries.putExtra("CHART_UPDATE", false);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(clearSeries);
			break;
		}
	}

	private void requestNewChart() {
		// Real time is true when the pending request for the main series is either a STREAMING or
		// a BMP feed.
		boolean realTime = QuoteFeedType.STREAMING.equals(AppState
				.getInstance().getPendingRequests()
				.get(ChartSettings.getInstance().getMainSeries()))
				|| QuoteFeedType.BMP.equals(AppState.getInstance()
						.getPendingRequests()
						.get(ChartSettings.getInstance().getMainSeries()));

		if (Market.HKEX.equals(ChartSettings.getInstance().getMainSeries())
				&& SymbolValidator
						.isValidCode(ChartSettings.getInstance().getName(),
								ChartSettings.getInstance().getMainSeries())) {
			// For an HKEX series with a valid code, the permission check replaces the feed-based
			// result, so a streaming feed without MT_HSI_RT still counts as not real time.
			realTime = Session
					.getInstance()
					.getPermissions()
					.contains("MT_HSI_RT");
		}

		// broadcast a request for a new chart
		Intent requestNewChart = new Intent();
		// The receiver gets the symbol, market code, tick frequency, duration and real-time flag
		// in one local broadcast.
		requestNewChart.setAction("REQUEST_NEW_TA_CHART");
		requestNewChart.putExtra("INSTRUMENT_SYMBOL",
				ChartSettings.getInstance().getName());
		requestNewChart.putExtra("MARKET",
				ChartSettings.getInstance().getMainSeries().getMarketCode());
		requestNewChart.putExtra("CHART_TICK_FREQUENCY",
				ChartSettings.getInstance().getSecondaryExtra());
		requestNewChart.putExtra("CHART_DURATION", ChartSettings
				.getInstance().getPrimaryExtra());
		requestNewChart.putExtra("IS_REAL_TIME", realTime);

		LocalBroadcastManager.getInstance(activity).sendBroadcast(requestNewChart);
	}

	/**
	 * Rewrites the rows that already exist with defaults; nothing is saved until confirm, and
	 * cancel still discards the reset.
	 */
	private void resetParameters() {
		int adjustableCount;
		if (AppSettings.getInstance().getQuoteCodes().contains(indicatorType))
			adjustableCount = activity.getResources().getIntArray(
					R.array.parameterCounts)[AppSettings.getInstance()
					.getQuoteCodes().indexOf(indicatorType)];
		else if (AppSettings.getInstance().getSecondaryQuoteCodes()
				.contains(indicatorType))
			adjustableCount = activity.getResources().getIntArray(
					R.array.parameterCountsAlt)[AppSettings.getInstance()
					.getSecondaryQuoteCodes().indexOf(indicatorType)];
		else
			adjustableCount = 0;

		int length = IndicatorUtils.getParameterDefaults(activity,
				indicatorType) == null ? 0 : IndicatorUtils
				.getParameterDefaults(activity, indicatorType).length;

		float[] values = IndicatorUtils.getParameterDefaults(activity,
				indicatorType);

		String[] names = IndicatorUtils.getParameterNames(activity,
				indicatorType);

		int[] colors = IndicatorUtils.getLineColorsUnreversed(activity,
				indicatorType);

		// Defaults are used as-is: unreversed colors and default widths, with no Bollinger flip,
		// since the display order is already correct.
		float[] widths = IndicatorUtils.getDefaultWidths(activity);

		for (int i = 0; i < 3; ++i) {
			if (i < adjustableCount || i < length) {
				// The same condition that added rows in populateParameterRows guards this lookup,
				// so getChildAt(i) finds the row built for index i.
				View row = parametersContainer.getChildAt(i);
				final EditText editText = (EditText) row
						.findViewById(R.id.parameterValue);

				if (adjustableCount < i && length < i) {
					row.setVisibility(View.INVISIBLE);
					continue;
				} else {
					// set up parameter index
					if (i > length - 1) {
						// disable value field
						row.findViewById(R.id.parameterIndex).setVisibility(
								View.INVISIBLE);
						row.findViewById(R.id.parameterIndexContainer)
								.setVisibility(View.INVISIBLE);
					} else {
						// display value field
						((AutoResizeTextView) row
								.findViewById(R.id.parameterIndex))
								.setFittedText(activity.getString(R.string.parameterIndexFormat,
										(i + 1)));
						if (indicatorType.equals(IndicatorType.BOLLINGER)
								&& i == 1
								|| indicatorType.equals(IndicatorType.SAR))
							editText.setText(String.format("%.2f", values[i]));
						else
							editText.setText(String.format("%.0f", values[i]));
					}

					// set up display color row
					if (i > adjustableCount - 1) {
						// disable color row
						row.findViewById(R.id.colorLabel).setVisibility(
								View.INVISIBLE);
						row.findViewById(R.id.colorRow).setVisibility(
								View.INVISIBLE);
						row.findViewById(R.id.checkBoxRow).setVisibility(
								View.INVISIBLE);
					} else {
						// set parameter name
						((AutoResizeTextView) row
								.findViewById(R.id.parameterName))
								.setFittedText(names[i]);

						// visibility
						if (ChartSettings.getInstance().getTaVisibility()
								.containsKey(indicatorType))
							((CheckBox) row.findViewById(R.id.parameterCheckBox))
									.setChecked(false);

						row.findViewById(R.id.colorSwatch).setBackgroundColor(
								colors[i]);

						// initialize widths spinner
						setupSpinner(row, widths[i]);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN on a CursorEditText opens the keyboard; other views and events pass
		// through with no effect.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (view instanceof CursorEditText) {
				final CursorEditText editText = (CursorEditText) view;

				// instantiate keyboard
				boolean isDecimalPad = editText.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

				if (keyboard == null) {
					// The keyboard is anchored at the top, spans the full screen width and takes
					// 40% of the screen height; a 1920-pixel-tall screen gives 768 pixels.
					keyboard = new NumericKeyboardDialog(activity, editText,
							this, Gravity.TOP, activity.getResources()
									.getDisplayMetrics().widthPixels,
							(activity.getResources().getDisplayMetrics().heightPixels * 4) / 10, 15, 15,
							true, false, true, isDecimalPad, false, false);
					keyboard.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// On close, the edited field's cursor is hidden and the reference is
							// cleared so the next touch can open a new keyboard.
							editText.setCursorVisible(false);
							keyboard = null;
						}
					});
					keyboard.setCanceledOnTouchOutside(true);
					keyboard.show();
				}
			}
		}

		// Returning false lets the EditText handle the touch itself as well.
		return false;
	}

	@Override
	public void onKeyPressed(View v, Key key) {
		switch (key) {
		case ENTER:
			// ENTER closes the keyboard, and the dismiss listener then clears the reference; other
			// keys are ignored here.
			keyboard.dismiss();
			break;
		}
	}

	@Override
	public void onTextInput(View v, String string) {
		CursorEditText editText = (CursorEditText) v;
		// The keyboard sends the field's full text, so the text is replaced rather than appended,
		// and the cursor is moved to the end.
		editText.setText(string);

		editText.setCursorVisible(true);
		editText.setSelection(string.length());
	}

}
