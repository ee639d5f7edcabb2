package com.bellebex.bellebex.hosts;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellebex.bellebex.R;
import com.bellebex.bellebex.BelleBexService;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

public class Authority extends Activity{

	Authority activity=this;
	LinearLayout content;
	ScrollView scrollView;
    /**
     * Appended as the third α-field of the line sent for type "N"; when it is empty, handleTag
     * only shows an alert and sends nothing.
     */
    String marker="دددد";

    /**
     * Expects an entry with at least three ε-separated fields, and the third picks the branch;
     * only "N" sends anything, a line made of tokens[0], a fixed second field, the marker and a
     * trailing space, joined by α.
     */
    private void handleTag(String selected) {

        if(marker.length()==0)
            UiHelper.showAlert(this,"اتھارٹیز کا سیکشن جلد آرھا ہے");
        else
        {
            String tokens[]=selected.split("ε");
            if(tokens[2].compareTo("Z")==0)
            {

            }
            else if(tokens[2].compareTo("N")==0)
            {
                String line=tokens[0]+"αاردولنکα"+marker+"α ";
                sendToService(line);

            }
            else if(tokens[2].compareTo("F")==0)
            {

            }
            else if(tokens[2].compareTo("S")==0)
            {

            }
            else if(tokens[2].compareTo("I")==0)
            {

            }
            else if(tokens[2].compareTo("T")==0)
            {

            }
            else if(tokens[2].compareTo("E")==0)
            {

            }
            else if(tokens[2].compareTo("H")==0)
            {

            }
        }
    }

    public void buildMenu()
	{
		// All view building is posted to the UI thread; when called from onCreate it runs at once,
		// so the buttons exist before onCreate applies the typeface.
		runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout options=new LinearLayout(activity);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				// This empty layout with a 50-pixel top margin only spaces the buttons away from
				// the logo.
				params.setMargins(0, 50, 0, 0);
				options.setLayoutParams(params);
				content.addView(options);
				
				LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				buttonParams.gravity=Gravity.CENTER_HORIZONTAL;
				// One params object is shared by every button, and weight 0.5 lets two buttons
				// split a row equally.
				buttonParams.weight=0.5f;
				
				// Entries of type "N" are shown as buttons, two per row
				String languages[]=AppSettings.getLanguages();
				for(int i=0;i<languages.length;i++)
				{
					// Entries without an ε are skipped; for the rest, field 1 is the label and
					// field 2 the type code.
					if(languages[i].contains("ε")&&languages[i].split("ε")[2].compareTo("N")==0)
					{
						LinearLayout row=new LinearLayout(activity);
						row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
						row.setOrientation(LinearLayout.HORIZONTAL);

						Button item=new Button(activity);
						item.setText(languages[i].split("ε")[1]);
					
						// The whole entry travels as the tag, so the click handler gets every
						// field back without an index lookup.
						item.setTag(languages[i]);
						item.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								String selected=v.getTag().toString();
                                handleTag(selected);
			
							}
						});
						item.setLayoutParams(buttonParams);
						row.addView(item);
						// A following entry of type "N" becomes the row's second button; the loop's
						// own increment then moves past the following entry.
						i++;
						// Example: types N, N, X, N give one row with entries 0 and 1 and one row
						// with entry 3, while the loop steps past the X entry. If the next entry
						// is not N, the row keeps one button and that entry is still consumed,
						// which drops nothing because only N entries get buttons.
						if(i<languages.length&&languages[i].contains("ε")&&languages[i].split("ε")[2].compareTo("N")==0)
						{
						Button secondItem=new Button(activity);
						secondItem.setText(languages[i].split("ε")[1]);
						secondItem.setTag(languages[i]);
						secondItem.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								String selected=v.getTag().toString();
                                handleTag(selected);

							}
						});
						secondItem.setLayoutParams(buttonParams);
						row.addView(secondItem);

						}
						content.addView(row);
					}
				}
				
				 // A second spacer with the same top margin separates the buttons from the credit
				 // lines.
				 options=new LinearLayout(activity);
				options.setLayoutParams(params);
				content.addView(options);
				
				 options=new LinearLayout(activity);
				 LinearLayout.LayoutParams creditParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 options.setLayoutParams(creditParams);
				 options.setOrientation(LinearLayout.HORIZONTAL);
				 options.setGravity(Gravity.CENTER_HORIZONTAL);
				 
				 TextView creditText=new TextView(activity);
				 creditText.setTextColor(Color.parseColor("#b6b3b3"));
				 creditText.setText(R.string.credits);
				 options.addView(creditText);
				 content.addView(options);
				 
				  options=new LinearLayout(activity);
				  creditParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				 options.setLayoutParams(creditParams);
				 options.setOrientation(LinearLayout.HORIZONTAL);
				 options.setGravity(Gravity.CENTER_HORIZONTAL);
				 
				 creditText=new TextView(activity);
				 creditText.setTextColor(Color.parseColor("#b6b3b3"));
				 creditText.setText(R.string.copyright);
				 options.addView(creditText);
				 content.addView(options);
				
			}});
	}
	
	/**
	 * Wraps the text in a Message with what 0 and obj set to the text; BelleBexService.handler
	 * must already be set when a button is clicked.
	 */
	public void sendToService(String text)
	{
	 	Message msg=new Message();
    	msg.what=0;
    	msg.obj=text;
    	BelleBexService.handler.sendMessage(msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiHelper.activeActivities.add(this);
		UiHelper.disablePermanentMenuKey(activity);
		scrollView=new ScrollView(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		scrollView.setLayoutParams(params);
		
		content=new LinearLayout(this);
		content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setBackgroundResource(R.drawable.poster);
		
		ImageView logo=new ImageView(this);
		// A height of 0 with weight 0.25 sizes the logo by its weight rather than by its image.
		logo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0));
		logo.setImageResource(R.drawable.poster);
		params=(LinearLayout.LayoutParams)logo.getLayoutParams();
		params.gravity=Gravity.CENTER_HORIZONTAL;
		params.weight=0.25f;
		logo.setLayoutParams(params);
		content.addView(logo);
		
		scrollView.addView(content);
		setContentView(scrollView);
		// buildMenu appends its views after the logo, so it must follow the content setup above.
		buildMenu();
		// Applied last so the typeface reaches every text view already added, including the
		// buttons from buildMenu.
		TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(),
                AppSettings.getTypeface());

	}
	
}
