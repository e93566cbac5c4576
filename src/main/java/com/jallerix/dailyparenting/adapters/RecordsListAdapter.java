/*
 * Binds rows of a growth or pregnancy record cursor into list rows, in two modes chosen by the
 * type passed to the constructor. A type below 1 shows height, weight, head and bust together with
 * a card-style date, while types 1 to 4 show one of those columns with a year-month-day label. The
 * current account type from DailyParentingApplication picks the units and, when a view has to be
 * inflated here, the row layout. Every row tags its view and its buttons with the record's _id so
 * the click handlers know which record was tapped: the edit and standard buttons start activities
 * themselves, while delete goes to the listener given to the constructor.
 */
package com.jallerix.dailyparenting.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.jallerix.dailyparenting.DailyParentingApplication;
import com.jallerix.dailyparenting.R;
import com.jallerix.dailyparenting.activities.record.GrowthRecordSaveActivity;
import com.jallerix.dailyparenting.activities.record.ShowStandardActivity;
import com.jallerix.dailyparenting.util.DateUtils;
import com.jallerix.dailyparenting.util.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

@SuppressLint("SimpleDateFormat")
public class RecordsListAdapter extends SimpleCursorAdapter {
	/**
	 * Log tag passed to LogUtils when date parsing fails.
	 */
	private static final String TAG = RecordsListAdapter.class.getSimpleName();

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Click listener shared by every row's delete button; it receives the button, whose tag holds
	 * the record _id.
	 */
	private OnClickListener listener;
	/**
	 * Built only when type is below 1, the only mode that reads it; in the other modes it stays
	 * null.
	 */
	private DateFormat newDateFormatter;
	/**
	 * Below 1 selects the all-measurements mode; 1 to 4 select height, weight, head or bust alone.
	 */
	private int type;
	
	public RecordsListAdapter(Context context, int layout, Cursor c,
			LayoutInflater inflater, OnClickListener listener,
			int type) {
		// Empty from/to arrays give SimpleCursorAdapter no column to bind automatically, so
		// bindView does all of the binding.
		super(context, layout, c, new String[] {}, new int[] {});
		this.inflater = inflater;
		this.listener = listener;
		mContext = context;
		this.type = type;
		if(type < 1) {
			newDateFormatter = new SimpleDateFormat("dd/MM/yyyy");
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		String _suffix;
		String _column;
		// The inflation fallback mirrors the layout choice: account type 2 gets the growth row,
		// other accounts the pregnancy row, and the single-column modes the second growth row.
		if (view == null) {
			if(type < 1) {
				if (DailyParentingApplication.getCurAccountType(mContext) == 2) {
					view = inflater.inflate(R.layout.record_growth_lv_row, null);
				} else {
					view = inflater.inflate(R.layout.record_pregnancy_lv_row, null);
				}
			} else {
				view = inflater.inflate(R.layout.record_growth_lv_row2, null);
			}
		}
		// getColumnIndex returns -1 for a missing column, so the cursor must carry _id,
		// createddate and every measurement column this mode reads.
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));

		view.setTag(_id);
		final String _createDate = cursor.getString(cursor
				.getColumnIndex("createddate"));
		if (type < 1) {
			if (DailyParentingApplication.getCurAccountType(mContext) == 2) {
				// A stored value of "0" after trimming counts as not measured and clears the
				// field. Clearing matters because views are recycled and would otherwise keep the
				// previous row's text. A value such as "0.0" does not match and is shown.
				if (cursor.getString(cursor.getColumnIndex("height")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_height))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_height)).setText((cursor.getString(cursor.getColumnIndex("height"))) + " cm");
				}
				if (cursor.getString(cursor.getColumnIndex("weight")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_weight))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_weight)).setText((cursor.getString(cursor.getColumnIndex("weight"))) + " kg");
				}
				if (cursor.getString(cursor.getColumnIndex("head")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_head))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_head)).setText((cursor.getString(cursor.getColumnIndex("head"))) + "cm");
				}
				if (cursor.getString(cursor.getColumnIndex("bust")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_bust))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_bust)).setText((cursor.getString(cursor.getColumnIndex("bust"))) + "cm");
				}
			} else {
				// This branch differs from the account type 2 branch only in the unit appended to
				// bust.
				if (cursor.getString(cursor.getColumnIndex("height")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_height))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_height)).setText((cursor.getString(cursor.getColumnIndex("height"))) + " cm");
				}
				if (cursor.getString(cursor.getColumnIndex("weight")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_weight))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_weight)).setText((cursor.getString(cursor.getColumnIndex("weight"))) + " kg");
				}
				if (cursor.getString(cursor.getColumnIndex("head")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_head))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_head)).setText((cursor.getString(cursor.getColumnIndex("head"))) + "cm");
				}
				if (cursor.getString(cursor.getColumnIndex("bust")).trim()
						.equals("0")) {
					((TextView) view.findViewById(R.id.growth_day_bust))
							.setText("");
				} else {
					((TextView) view.findViewById(R.id.growth_day_bust)).setText((cursor.getString(cursor.getColumnIndex("bust"))) + "次/分");
				}
			}
			TextView _tvDate = (TextView) view.findViewById(R.id.growth_record_date);
			// A null createddate blanks the date; a date that DateUtils reports as today shows the
			// today string, and any other date is formatted below.
			if (_createDate == null) {
				_tvDate.setText("");
			} else {
				RelativeLayout _dateCard = (RelativeLayout) view.findViewById(R.id.recordview_row_wrap);
				if (DateUtils.isToday(_createDate)) {
					_tvDate.setText(R.string.today);
					_dateCard.setBackgroundResource(R.drawable.recordview_bgd_card_today);
				} else {
					_dateCard.setBackgroundResource(R.drawable.recordview_bgd_card_today);
					try {
						// For a record made on 5 March 2014 the formatter gives "05/03/2014". The
						// spans on characters 0 to 2 make the day "05" bold and 24dp, and the dd
						// pattern always yields two digits there.
						SpannableString  spannableString = new SpannableString(newDateFormatter.format(DateUtils.parse(_createDate)));
						spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 粗线
						spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						_tvDate.setText(spannableString);
					} catch (ParseException e) {
						// On a parse failure the error is logged and the date text is left as it
						// was.
						LogUtils.e(TAG, "bindView Exception 1", e);
					}
				}
			}
		} else {
			// Each type from 1 to 4 reads one column and appends its unit; any other type leaves
			// the data text untouched.
			if (DailyParentingApplication.getCurAccountType(mContext) == 2) {
				if (type == 1) {
					_suffix = "cm";
					_column = "height";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				} else if (type == 2) {
					_suffix = "kg";
					_column = "weight";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				} else if (type == 3) {
					_suffix = "cm";
					_column = "head";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				} else if (type == 4) {
					_suffix = "cm";
					_column = "bust";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				}
			} else {
				if (type == 1) {
					_suffix = "cm";
					_column = "height";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				} else if (type == 2) {
					_suffix = "kg";
					_column = "weight";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				} else if (type == 3) {
					_suffix = "cm";
					_column = "head";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				} else if (type == 4) {
					// For accounts other than type 2, the bust column is shown with this unit
					// instead of cm.
					_suffix = "次/分";
					_column = "bust";
					if (cursor.getString(cursor.getColumnIndex(_column)).trim()
							.equals("0")) {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText("");
					} else {
						((TextView) view.findViewById(R.id.lv_row_record_data)).setText((cursor.getString(cursor.getColumnIndex(_column))) + _suffix);
					}
				}
			}

			try {
				// Parsing and then reformatting with yy-M-d normalises the date. If createddate
				// were "2014-03-05", parse reads the four-digit year literally and format yields
				// "14-3-5". The tokenizer, whose delimiter set is just '-', splits that into "14",
				// "3" and "5", which become "14年3月5日".
				DateFormat _df = new SimpleDateFormat("yy-M-d");
				StringTokenizer _stringTokenizer = new StringTokenizer(_df.format(_df.parse(_createDate)), "--");
				((TextView) view.findViewById(R.id.lv_row_record_day)).setText(_stringTokenizer.nextToken() + "年"
						+ _stringTokenizer.nextToken() + "月"
						+ _stringTokenizer.nextToken() + "日");
			} catch (Exception e) {
				// Any failure is logged and leaves the day text unchanged, whether the date is
				// null, the date cannot be parsed, or there are too few tokens.
				LogUtils.e(TAG, "bindView Exception 2", e);
			}
		}

		// Tagging the buttons with the same _id lets each handler know its record even after the
		// view is rebound to another row.
		Button _btnUpdate = (Button) view.findViewById(R.id.growth_record_update);
		_btnUpdate.setTag(_id);
		_btnUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					// The tag was set from an int _id, so its string form parses back to the same
					// id.
					int _id = Integer.parseInt(v.getTag().toString());
					Intent _intent = new Intent(context, GrowthRecordSaveActivity.class);
					// The edit screen receives the record id under the growthId extra.
					_intent.putExtra("growthId", _id);
					context.startActivity(_intent);
				}
			}
		});
		Button _btnDelete = (Button) view.findViewById(R.id.growth_record_delete);
		_btnDelete.setTag(_id);
		// Deletion is left to the constructor's listener, which can read the tag of the clicked
		// button.
		_btnDelete.setOnClickListener(listener);
		Button _btnStandard = (Button) view.findViewById(R.id.growth_record_show_standard);
		// Only some row layouts contain the standard button, so a missing one is skipped.
		if (_btnStandard != null) {
			_btnStandard.setTag(_id);
			_btnStandard.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						int _id = Integer.parseInt(v.getTag().toString());
						Intent _intent = new Intent(context, ShowStandardActivity.class);
						_intent.putExtra("growthId", _id);
						context.startActivity(_intent);
					}
				}
			});
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Delegates to SimpleCursorAdapter, which inflates the layout given to the constructor;
		// bindView inflates a view itself only when it is handed a null one.
		return super.newView(context, cursor, parent);
	}
}
