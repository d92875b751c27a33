/*
 * A vertical count picker in which the buttons and the text field all go through setCurrent.
 * setCurrent clamps the value into start..end and writes it back to the field. The range is 0..0
 * until setRange is called, so any value set before setRange becomes 0.
 */
package jp.veltevel.upboy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Count picker made of R.layout.number_picker: the increment and decrement buttons step the value
 * within the range, and a typed value counts once the input loses focus.
 */
public class NumberPicker extends LinearLayout {
	private final EditText input;
	private int start;
	private int end;
	private int current;

	public NumberPicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		input = (EditText) findViewById(R.id.timepicker_input);
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Text that is not a number puts the last valid value back into the field.
					try { setCurrent(Integer.parseInt(input.getText().toString())); }
					catch (NumberFormatException e) { setCurrent(current); }
				}
			}
		});
		findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { setCurrent(current + 1); }
		});
		findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { setCurrent(current - 1); }
		});
	}

	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		// Clamps the held value again for the new range, so 7 becomes 5 after setRange(1, 5).
		setCurrent(current);
	}

	public void setCurrent(int value) {
		// If start is greater than end, the result is always start.
		current = Math.max(start, Math.min(end, value));
		input.setText(Integer.toString(current));
	}

	public int getCurrent() {
		return current;
	}
}
