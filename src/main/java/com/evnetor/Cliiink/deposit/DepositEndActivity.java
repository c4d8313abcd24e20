package com.evnetor.Cliiink.deposit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.EvnetorActivity;

import java.util.Random;

/**
 * Closing screen after a deposit: a congratulations picture and the points earned.
 */
public class DepositEndActivity extends EvnetorActivity {

    private int [] pictures = new int[] {
        R.drawable.depositbravo1,
        R.drawable.depositbravo2,
        R.drawable.depositbravo3,
        R.drawable.depositbravo4,
        R.drawable.depositbravo5
    };

    private Integer points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_end_v2);

        // A missing extra shows 0 points. The message receives points × 30 and points × 10, so 5
        // points gives 150 and 50.
        this.points = getIntent().getIntExtra("points", 0);

        Random random = new Random();
        int randomPictures = random.nextInt(pictures.length);

        ((ImageView) findViewById(R.id.imageViewDepositEndBravo)).setImageResource(pictures[randomPictures]);

        ((TextView) findViewById(R.id.textViewDepositEndPoints)).setText(String.format(getString(R.string.app_points), points));
        ((TextView) findViewById(R.id.textViewDepositEndMessage)).setText(getString(R.string.layout_depositend_message, this.points * 30, this.points * 10));
    }


    /**
     * Public with a single View parameter, as an android:onClick layout attribute requires.
     */
    public void buttonDepositEndCloseOnClick(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.deposit_end, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
