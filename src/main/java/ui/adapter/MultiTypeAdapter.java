/*
 * Drives one RecyclerView list in one of three row kinds fixed at construction: caregroup rows
 * (titles and departments), current-alarm cards, or bed-number rows with checkboxes. The public
 * items, listener and selection fields hold untyped values whose expected types change with the
 * mode, and the caller must set them before the list is shown. onCreateViewHolder and
 * onBindViewHolder cast them on each call, so a value of the wrong type fails with
 * ClassCastException there. onCreateViewHolder inflates a layout, finds its views and attaches
 * listeners once per holder. onBindViewHolder rewrites each row's text, visibility and enabled
 * state from the item at its position. In alarm mode, the list size read during binding also
 * decides whether a card's waves open expanded.
 */
package ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.application.AlarmGuardApp;
import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.Caregroup;
import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.manager.model.GroupDataItem;


import display.BedInfoFormatter;
import display.HandleTypeFormatter;
import app.alarm.cache.CaregroupSelection;
import util.StringUtils;
import time.DateFormatter;
import helper.CollectionHelper;
import callback.IndexedCallback;

import java.util.HashSet;
import java.util.LinkedList;

import common.AlarmParamProvider;
import common.IndexedTouchListener;

/**
 * Raw RecyclerView.Adapter: each callback branches on viewType and casts the holder to the class
 * that onCreateViewHolder built for the same mode, so the branches in the two methods must stay in
 * step.
 */
public final class MultiTypeAdapter extends RecyclerView.Adapter {
	/**
	 * Element type depends on the mode: GroupDataItem for 0, GradeAlarm for 1, BedInfo otherwise.
	 * It must be assigned before the first call to getItemCount(), which reads its size in every mode.
	 */
	public LinkedList items;
	// Mode-dependent: caregroup selection, item click listener
	public Object listener;
	// Mode-dependent: set of preselected items, or the parameter provider of the alarm list
	public Object selection;
	// 0: caregroups, 1: current alarms, otherwise: bed search
	public final int viewType;

	/**
	 * viewType is final, so an adapter keeps one row kind for its whole life, and another kind
	 * needs a new adapter.
	 */
	public MultiTypeAdapter(int viewType) {
		this.viewType = viewType;
	}

	@Override
	public final int getItemCount() {
		// Each branch returns the same size. In mode 1 this count is also copied into each holder
		// during binding.
		if (viewType == 0) {
			return items.size();
		} else if (viewType == 1) {
			return items.size();
		} else {
			return items.size();
		}
	}

	@Override
	public int getItemViewType(int i) {
		// In mode 0 the row type is the item's own type. onCreateViewHolder builds holders only for types 1 (title)
		// and 2 (department).
		if (viewType == 0) {
			// The item's type becomes the RecyclerView view type, so RecyclerView keeps separate
			// recycle pools for title rows and department rows.
			GroupDataItem item = (GroupDataItem) items.get(i);
			return item.getType();
		} else {
			// The other modes use the default view type, so all their rows share one holder class.
			return super.getItemViewType(i);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int itemViewType) {
		if (viewType == 0) {
			CaregroupViewHolder groupViewHolder = null;
			switch (itemViewType) {
			case 1:
				View v = LayoutInflater.from(recyclerView.getContext())
						.inflate(R.layout.list_item_caregroup_title, recyclerView, false);
				// The title holder's text views are filled in here. Binding checks each of them
				// for null before use, because findViewById returns null when the layout lacks
				// that id.
				CaregroupTitleViewHolder holder = new CaregroupTitleViewHolder(v);
				groupViewHolder = holder;
				holder.tvFacility = v.findViewById(R.id.tv_facility);
				holder.tvDepartment = v.findViewById(R.id.tv_department);
				holder.tvCrossLine = v.findViewById(R.id.tv_cross_line);
				break;
			case 2:
				View rowView = LayoutInflater.from(recyclerView.getContext())
						.inflate(R.layout.list_item_depart, recyclerView, false);
				DepartmentViewHolder departmentViewHolder = new DepartmentViewHolder(rowView);
				groupViewHolder = departmentViewHolder;
				// The department holder gets its callback once, with this adapter and the fixed
				// value 29. The row it acts on is given by the position field that binding stores.
				departmentViewHolder.callback = new IndexedCallback(this, 29);
				break;
			}
			return groupViewHolder;

		} else if (viewType == 1) {
			View view = LayoutInflater.from(recyclerView.getContext())
					.inflate(R.layout.list_item_alarm_current, recyclerView, false);

			CurrentAlarmViewHolder alarmViewHolder = new CurrentAlarmViewHolder(
					view);
			// Stays 0 until bound. onBindViewHolder then stores the list size at bind time, and that count
			// decides whether waves open expanded.
			alarmViewHolder.itemCount = 0;
			// In mode 1, selection must hold an AlarmParamProvider. It is cast once per holder and
			// used during binding to build parameter draw units.
			alarmViewHolder.paramProvider = (AlarmParamProvider) selection;
			alarmViewHolder.tvPromptTitle = view.findViewById(R.id.tv_prompt_title);
			alarmViewHolder.layoutPrompt = view.findViewById(R.id.layout_prompt);
			alarmViewHolder.imStatus = view.findViewById(R.id.img_istatus);
			alarmViewHolder.layoutPrompt.setOnTouchListener(new IndexedTouchListener(alarmViewHolder, 1));
			alarmViewHolder.layoutAlarmCurrent = view.findViewById(R.id.layout_alarm_current);
			alarmViewHolder.imAlarmHandle = view.findViewById(R.id.im_alarm_handle);
			alarmViewHolder.layoutAlarm = view.findViewById(R.id.layout_alarm);
			alarmViewHolder.tvAlarmTitle = view.findViewById(R.id.tv_alarm_title);
			alarmViewHolder.imEpFall = view.findViewById(R.id.im_EP_fall);
			// Listeners are attached once per holder and receive the holder, not a position or
			// item. A bind only changes holder fields. AlarmViewClickListener gets 0 for the
			// title, 1 for the show-wave icon and 2 for the hide-wave icon.
			alarmViewHolder.tvAlarmTitle.setOnClickListener(new AlarmViewClickListener(alarmViewHolder, 0));
			alarmViewHolder.tvDepart = view.findViewById(R.id.tv_depart);
			alarmViewHolder.tvBedNo = view.findViewById(R.id.tv_bedNo);
			alarmViewHolder.tvName = view.findViewById(R.id.tv_name);
			alarmViewHolder.tvAlarmTime = view.findViewById(R.id.tv_alarm_time);

			alarmViewHolder.paramView = view.findViewById(R.id.paramView);
			alarmViewHolder.paramBottomLine = view.findViewById(R.id.param_bottom_line);

			alarmViewHolder.waveView = view.findViewById(R.id.waveView);

			alarmViewHolder.btnRealTime = view.findViewById(R.id.btn_real_time);
			alarmViewHolder.btnForward = view.findViewById(R.id.btn_forward);
			alarmViewHolder.btnAccept = view.findViewById(R.id.btn_accept);
			alarmViewHolder.btnConfirm = view.findViewById(R.id.btn_confirm);
			alarmViewHolder.imShowWave = view.findViewById(R.id.im_show_wave);
			alarmViewHolder.imHideWave = view.findViewById(R.id.im_hide_wave);

			alarmViewHolder.imShowWave.setVisibility(View.VISIBLE);
			alarmViewHolder.imHideWave.setVisibility(View.GONE);
			alarmViewHolder.imEpFall.setVisibility(View.GONE);
			alarmViewHolder.imShowWave.setOnClickListener(new AlarmViewClickListener(alarmViewHolder, 1));

			alarmViewHolder.imHideWave.setOnClickListener(new AlarmViewClickListener(alarmViewHolder, 2));

			// AlarmButtonClickListener codes: 0 for accept, 1 for forward, 2 for real-time, 3 for
			// confirm.
			alarmViewHolder.btnAccept.setOnClickListener(new AlarmButtonClickListener(alarmViewHolder, 0));
			alarmViewHolder.btnForward.setOnClickListener(new AlarmButtonClickListener(alarmViewHolder, 1));
			alarmViewHolder.btnRealTime.setOnClickListener(new AlarmButtonClickListener(alarmViewHolder, 2));
			alarmViewHolder.btnConfirm.setOnClickListener(new AlarmButtonClickListener(alarmViewHolder, 3));

			// Blank default state for a new holder. onBindViewHolder overwrites every one of these fields on each
			// bind.
			alarmViewHolder.layoutAlarm.setBackgroundResource(R.drawable.selector_alarm_level0);
			alarmViewHolder.layoutPrompt.setBackgroundResource(R.drawable.selector_alarm_level0);
			alarmViewHolder.imStatus.setVisibility(View.GONE);
			alarmViewHolder.tvAlarmTitle.setText("");
			alarmViewHolder.tvPromptTitle.setText("");
			alarmViewHolder.tvDepart.setText("");
			alarmViewHolder.tvBedNo.setText("");
			alarmViewHolder.tvName.setText("");
			alarmViewHolder.tvAlarmTime.setText("");
			alarmViewHolder.btnRealTime.setEnabled(false);
			alarmViewHolder.btnForward.setEnabled(false);
			alarmViewHolder.btnAccept.setEnabled(false);
			// In mode 1, listener must be an OnAlarmItemClickListener, or this cast fails while
			// creating the first card.
			alarmViewHolder.setOnItemClickListener((OnAlarmItemClickListener) listener);
			return alarmViewHolder;
		} else {
			View view = LayoutInflater.from(recyclerView.getContext())
					.inflate(R.layout.list_item_history_bed_search, recyclerView, false);
			// No listeners are attached here. Binding sets them each time, because they capture
			// the bed shown in the row.
			BedSearchViewHolder holder = new BedSearchViewHolder(view);
			holder.relativeLayoutBedNo = view.findViewById(R.id.rl_bedNo);
			holder.textViewBedNo = view.findViewById(R.id.tv_bedNo);
			holder.checkBoxBedNo = view.findViewById(R.id.chkBox_bedNo);
			holder.textViewBedNo.setText("");
			return holder;
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		if (viewType == 0) {
			CaregroupViewHolder groupViewHolder = (CaregroupViewHolder) viewHolder;
			GroupDataItem item = (GroupDataItem) items.get(i);
			// The title branch accepts a null caregroup. The department branch calls
			// getCaregroupName on it, so department items need a non-null Caregroup.
			Caregroup caregroup = (Caregroup) item.getObj();
			switch (item.getType()) {
			case 1:
				CaregroupTitleViewHolder titleViewHolder = (CaregroupTitleViewHolder) groupViewHolder;
				// The facility text and the cross line are hidden together when there is no
				// caregroup or its facility is null or empty. Both are shown again otherwise,
				// which matters when a recycled title row had hidden them.
				if (caregroup == null || caregroup.getFacility() == null || caregroup.getFacility().equals("")) {
					if (titleViewHolder.tvFacility != null) {
						titleViewHolder.tvFacility.setVisibility(View.GONE);
					}
					if (titleViewHolder.tvCrossLine != null) {
						titleViewHolder.tvCrossLine.setVisibility(View.GONE);
					}
				} else {
					if (titleViewHolder.tvFacility != null) {
						titleViewHolder.tvFacility.setVisibility(View.VISIBLE);
					}
					if (titleViewHolder.tvCrossLine != null) {
						titleViewHolder.tvCrossLine.setVisibility(View.VISIBLE);
					}
					if (titleViewHolder.tvFacility != null) {
						titleViewHolder.tvFacility.setText(caregroup.getFacility());
					}
				}
				if (titleViewHolder.tvDepartment != null) {
					// The department text is written in either case, and is blank for a null
					// caregroup. So a row without a facility still shows its department.
					titleViewHolder.tvDepartment.setText(caregroup == null ? "" : caregroup.getDepartment());
				}
				break;
			case 2:
				DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) groupViewHolder;
				// The position is stored on each bind, because a recycled holder may now show a
				// different row.
				departmentViewHolder.position = i;
				String departmentName = caregroup.getCaregroupName();
				TextView departmentTv = departmentViewHolder.tvCaregroupName;
				departmentTv.setText(departmentName);

				// In this mode, selection is a HashSet of caregroups that are already chosen.
				// Those rows are shown checked, with the checkbox and row disabled and the invalid
				// text color. Other rows take their checked state from selectedCaregroups in the
				// CaregroupSelection held by listener. Both lookups depend on Caregroup's equals
				// and hashCode.
				if (((HashSet) selection).contains(caregroup)) {
					departmentViewHolder.checkBox.setEnabled(false);
					departmentViewHolder.checkBox.setChecked(true);
					departmentViewHolder.rootLayout.setEnabled(false);
					departmentTv.setTextColor(StringUtils.getColor(R.color.text_invalid_color));
				} else {
					// The enabled state and the white text color are both restored, since a
					// recycled holder may last have shown a locked row.
					departmentViewHolder.checkBox.setEnabled(true);
					departmentViewHolder.rootLayout.setEnabled(true);
					departmentTv.setTextColor(StringUtils.getColor(R.color.text_white_color));
					departmentViewHolder.checkBox.setChecked(((CaregroupSelection) listener).selectedCaregroups.contains(caregroup));
				}
				break;
			}
		} else if (viewType == 1){
			CurrentAlarmViewHolder alarmViewHolder = (CurrentAlarmViewHolder) viewHolder;
			GradeAlarm gradeAlarm = (GradeAlarm) items.get(i);

			// Only tags 18379, 17716 and 17718 show a status bitmap, and only when
			// BedInfoFormatter returns one for the bed. Otherwise the icon is hidden. The same
			// three tags get white title text below.
			int tag = gradeAlarm.getAlarm().getTag();
			if (tag == 18379 || tag == 17716 || tag == 17718) {
				Bitmap bitmap = BedInfoFormatter.getStatusBitmap(gradeAlarm.getBedInfo());
				if (bitmap != null) {
					alarmViewHolder.imStatus.setVisibility(View.VISIBLE);
					alarmViewHolder.imStatus.setImageBitmap(bitmap);
				} else {
					alarmViewHolder.imStatus.setVisibility(View.GONE);
				}
			} else {
				alarmViewHolder.imStatus.setVisibility(View.GONE);
			}

			// Read by the wave block further down. For example, with three alarms in the list
			// itemCount is 3, so this card's waves start collapsed behind the show icon.
			alarmViewHolder.itemCount = getItemCount();
			alarmViewHolder.gradeAlarm = gradeAlarm;

			// The param and wave views receive the alarm before the rest of the row is filled.
			alarmViewHolder.paramView.setHandleStatus(alarmViewHolder.gradeAlarm);
			alarmViewHolder.waveView.setHandleStatus(alarmViewHolder.gradeAlarm);
			BedInfo bedInfo = alarmViewHolder.gradeAlarm.getBedInfo();
			Alarm alarm = alarmViewHolder.gradeAlarm.getAlarm();
			boolean isRedundancy = alarmViewHolder.gradeAlarm.isRedundancyAlarm();
			int alarmSource = alarmViewHolder.gradeAlarm.getAlarm().getAlarmSource();
			// Source 3 shows only the prompt layout with the alarm text. Any other source shows
			// the alarm layout instead, with a background chosen by HandleTypeFormatter from the
			// alarm and its computed level.
			if (alarmSource == 3) {
				alarmViewHolder.layoutPrompt.setVisibility(View.VISIBLE);
				alarmViewHolder.layoutAlarm.setVisibility(View.GONE);
				alarmViewHolder.tvPromptTitle.setText(alarm.getText());
			} else {
				alarmViewHolder.layoutPrompt.setVisibility(View.GONE);
				alarmViewHolder.layoutAlarm.setVisibility(View.VISIBLE);
				int alarmLevel = HandleTypeFormatter.getAlarmLevel(alarm);
				alarmViewHolder.layoutAlarm.setBackgroundResource(HandleTypeFormatter.getAlarmBackground(alarm, alarmLevel));
				alarmViewHolder.tvAlarmTitle.setText(alarm.getText());
				if (alarm.getTag() == 18379 || alarm.getTag() == 17716 || alarm.getTag() == 17718) {
					alarmViewHolder.tvAlarmTitle.setTextColor(Color.WHITE);
				} else {
					alarmViewHolder.tvAlarmTitle.setTextColor(alarm.getTextColor());
				}
			}
			// bedInfo is dereferenced here and in the formatters, so every alarm in this mode
			// needs a BedInfo.
			alarmViewHolder.tvDepart.setText(bedInfo.getDepartment());
			alarmViewHolder.tvBedNo.setText(BedInfoFormatter.getBedNumber(bedInfo));
			alarmViewHolder.tvName.setText(BedInfoFormatter.getPatientName(bedInfo));
			// For source 4 the real-time button reads as details. Other sources get one of two
			// real-time labels, depending on the app's isFDA flag.
			if (alarmViewHolder.gradeAlarm.getAlarm().getAlarmSource() == 4) {
				alarmViewHolder.btnRealTime.setText(R.string.details);
			} else {
				alarmViewHolder.btnRealTime.setText(AlarmGuardApp.getInstance().isFDA() ? R.string.realtime_fda : R.string.realtime);
			}
			// A null date clears the text, so a recycled card does not keep the previous alarm's
			// time.
			if (alarm.getDateTime() != null) {
				alarmViewHolder.tvAlarmTime.setText(DateFormatter.formatDateTime(alarm.getDateTime()));
			} else {
				alarmViewHolder.tvAlarmTime.setText("");
			}
			// Real-time is enabled only when the tag is none of the six listed and the alarm is
			// not a redundancy alarm. For example, tag 29133 disables it, and so does any tag when
			// isRedundancyAlarm is true.
			if ((alarm.getTag() != 29133
					&& alarm.getTag() != 27738
					&& alarm.getTag() != 268435453
					&& alarm.getTag() != 268435452
					&& alarm.getTag() != 268435451
					&& alarm.getTag() != 268435450)
					&& !isRedundancy)
			{
				alarmViewHolder.btnRealTime.setEnabled(true);
			} else {
				alarmViewHolder.btnRealTime.setEnabled(false);
			}
			// Only tag 29670 shows the imEpFall icon. All other tags hide it again on recycled
			// cards.
			if (alarm.getTag() == 29670){
				alarmViewHolder.imEpFall.setVisibility(View.VISIBLE);
			} else {
				alarmViewHolder.imEpFall.setVisibility(View.GONE);
			}

			// The two button sets exclude each other. With a confirm action, only confirm is
			// shown, enabled while the alarm is not handled. Without one, accept and forward are
			// shown, each enabled when its action exists and the alarm is not handled.
			boolean hasConfirmAction = alarmViewHolder.gradeAlarm.hasConfirmAction();
			if (hasConfirmAction) {
				alarmViewHolder.btnConfirm.setEnabled(hasConfirmAction && !alarmViewHolder.gradeAlarm.isHandle());
				alarmViewHolder.btnConfirm.setVisibility(View.VISIBLE);
				alarmViewHolder.btnAccept.setVisibility(View.GONE);
				alarmViewHolder.btnForward.setVisibility(View.GONE);
			} else {
				alarmViewHolder.btnForward.setEnabled(alarmViewHolder.gradeAlarm.hasForwardAction() && !alarmViewHolder.gradeAlarm.isHandle());
				alarmViewHolder.btnAccept.setEnabled(alarmViewHolder.gradeAlarm.hasAcceptAction() && !alarmViewHolder.gradeAlarm.isHandle());
				alarmViewHolder.btnConfirm.setVisibility(View.GONE);
				alarmViewHolder.btnAccept.setVisibility(View.VISIBLE);
				alarmViewHolder.btnForward.setVisibility(View.VISIBLE);
			}
			// Without parameters the param view is hidden. Otherwise the provider builds draw
			// units from the parameters and the bed info, and the view draws them.
			if (CollectionHelper.isEmpty(alarmViewHolder.gradeAlarm.getParameters())) {
				alarmViewHolder.paramView.setVisibility(View.GONE);
			} else {
				alarmViewHolder.paramView.setVisibility(View.VISIBLE);
				LinkedList units = alarmViewHolder.paramProvider.buildParamDrawUnits(alarmViewHolder.gradeAlarm.getParameters(), alarmViewHolder.gradeAlarm.getBedInfo());
				alarmViewHolder.paramView.setParamDrawUnit(units);
			}
			// Without wave data, the wave view and both toggle icons are hidden, so the card
			// cannot be expanded.
			if (CollectionHelper.isEmpty(alarmViewHolder.gradeAlarm.getWaveDatas())) {
				alarmViewHolder.waveView.setVisibility(View.GONE);
				alarmViewHolder.imShowWave.setVisibility(View.GONE);
				alarmViewHolder.imHideWave.setVisibility(View.GONE);
			} else {
				// The gain is set to 4 on every bind, before the wave data and alarm are passed
				// in.
				alarmViewHolder.waveView.setECGGain(4);
				alarmViewHolder.waveView.showWaveDatas(alarmViewHolder.gradeAlarm.getWaveDatas(),alarmViewHolder.gradeAlarm.getAlarm());
				// With only one or two alarms the waves are expanded by default
				if (1 <= alarmViewHolder.itemCount && alarmViewHolder.itemCount <= 2) {
					alarmViewHolder.waveView.setVisibility(View.VISIBLE);
					alarmViewHolder.imShowWave.setVisibility(View.GONE);
					alarmViewHolder.imHideWave.setVisibility(View.VISIBLE);
				} else {
					alarmViewHolder.waveView.setVisibility(View.GONE);
					alarmViewHolder.imShowWave.setVisibility(View.VISIBLE);
					alarmViewHolder.imHideWave.setVisibility(View.GONE);
				}
			}
			// Handled alarms get the handle background colors, a half-transparent alarm background
			// (alpha 128 of 255), the handle icon, and a check drawable with the disabled text
			// color on confirm and accept. The other branch resets every one of these, alpha to
			// 255 included, so a recycled card does not keep the handled look.
			if (alarmViewHolder.gradeAlarm.isHandle()) {
				alarmViewHolder.layoutAlarmCurrent.setBackgroundColor(StringUtils.getColor(R.color.current_alram_handle_bg_color));
				alarmViewHolder.paramView.setBackgroundColor(StringUtils.getColor(R.color.current_alram_handle_bg_color));
				alarmViewHolder.paramBottomLine.setBackgroundColor(StringUtils.getColor(R.color.card_bg_color));
				alarmViewHolder.waveView.setBackgroundColor(StringUtils.getColor(R.color.current_alram_handle_bg_color));
				alarmViewHolder.layoutAlarm.getBackground().setAlpha(128);
				alarmViewHolder.imAlarmHandle.setVisibility(View.VISIBLE);
				// setCompoundDrawables draws with the drawable's own bounds, unlike the
				// WithIntrinsicBounds variant, so setBounds fixes the size at 36 by 36 pixels. The
				// same drawable instance is then placed on both buttons.
				Drawable drawable = AlarmGuardApp.getInstance().getResources().getDrawable(R.drawable.alarm_handle, null);
				drawable.setBounds(0, 0, 36, 36);
				alarmViewHolder.btnConfirm.setCompoundDrawables(null, null, drawable, null);
				alarmViewHolder.btnConfirm.setTextColor(StringUtils.getColor(R.color.text_button_disenable_color));


				alarmViewHolder.btnAccept.setCompoundDrawables(null, null, drawable, null);
				alarmViewHolder.btnAccept.setTextColor(StringUtils.getColor(R.color.text_button_disenable_color));
			} else {
				alarmViewHolder.layoutAlarmCurrent.setBackgroundColor(StringUtils.getColor(R.color.current_alram_bg_color));
				alarmViewHolder.paramView.setBackgroundColor(StringUtils.getColor(R.color.current_alram_bg_color));
				alarmViewHolder.paramBottomLine.setBackgroundColor(StringUtils.getColor(R.color.listveiw_cross_line_color));
				alarmViewHolder.waveView.setBackgroundColor(StringUtils.getColor(R.color.current_alram_bg_color));
				alarmViewHolder.layoutAlarm.getBackground().setAlpha(255);
				alarmViewHolder.imAlarmHandle.setVisibility(View.GONE);
				alarmViewHolder.btnConfirm.setCompoundDrawables(null, null, null, null);
				alarmViewHolder.btnConfirm.setTextColor(StringUtils.getColor(R.color.text_selected_color));

				alarmViewHolder.btnAccept.setCompoundDrawables(null, null, null, null);
				alarmViewHolder.btnAccept.setTextColor(StringUtils.getColor(R.color.text_selected_color));

				// These overrides run after the action checks above. Tag 268435453 or a redundancy
				// alarm greys out accept and disables it, even when an accept action exists.
				if (alarmViewHolder.gradeAlarm.getAlarm().getTag() == 268435453
						|| alarmViewHolder.gradeAlarm.isRedundancyAlarm()) {
					alarmViewHolder.btnAccept.setTextColor(StringUtils.getColor(R.color.text_button_disenable_color));
					alarmViewHolder.btnAccept.setEnabled(false);
				}
				// Tags 268435450 to 268435453, or a redundancy alarm, also disable real-time and
				// forward for unhandled alarms.
				if (alarmViewHolder.gradeAlarm.getAlarm().getTag() == 268435453
						|| alarmViewHolder.gradeAlarm.getAlarm().getTag() == 268435450
						|| alarmViewHolder.gradeAlarm.getAlarm().getTag() == 268435451
						|| alarmViewHolder.gradeAlarm.getAlarm().getTag() == 268435452
						|| alarmViewHolder.gradeAlarm.isRedundancyAlarm()) {
					alarmViewHolder.btnRealTime.setEnabled(false);
					alarmViewHolder.btnForward.setEnabled(false);
				}
			}
		} else {
			BedSearchViewHolder holder = (BedSearchViewHolder) viewHolder;
			// In the bed-search mode, items hold BedInfo and selection is a HashSet of chosen
			// beds, matched through BedInfo's equals and hashCode.
			BedInfo bedInfo = (BedInfo) items.get(i);
			holder.textViewBedNo.setText(BedInfoFormatter.getBedNumber(bedInfo));

			// The checkbox mirrors membership in the selected-bed set. The old listener is taken off
			// first, so that a recycled row does not report the change for the bed it showed before.
			holder.checkBoxBedNo.setOnCheckedChangeListener(null);
			if (((HashSet) selection).contains(bedInfo)) {
				holder.checkBoxBedNo.setChecked(true);
			} else {
				holder.checkBoxBedNo.setChecked(false);
			}
			// New listeners are created on every bind, so each one captures the bed this row now
			// shows. The row click listener also gets the holder, so it can reach this row's
			// views.
			holder.checkBoxBedNo.setOnCheckedChangeListener(new BedCheckedChangeListener(this, bedInfo));
			holder.relativeLayoutBedNo.setOnClickListener(new BedRowClickListener(this, holder, bedInfo));
		}
	}
}
