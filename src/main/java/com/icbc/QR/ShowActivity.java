/*
 * Shows the result of a scanned QR code that arrives in the "msg" intent extra. An http or https
 * link gets a confirmation dialog whose yes button opens WebViewActivity with the link under "url"
 * and whose no button closes this screen. Any other text is shown as it is in a result dialog
 * whose single button closes the screen. The layout is bound and inQrCode is read in onCreate
 * before handleQrCode runs, because the dialogs read that field.
 */
package com.icbc.QR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.icbc.chat.activity.WebViewActivity;
import com.icbc.im.R;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.ui.support.ICBCDialog;

public class ShowActivity extends BaseActivity {

    private String inQrCode;

    private TextView txt1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        initView();
        
		inQrCode = getIntent().getStringExtra("msg");
        
        initIntent();
        
		handleQrCode();
	}

    private void initView(){
    	txt1 = (TextView)this.findViewById(R.id.txt1);
    }
    
    private void initIntent(){
    	
    }
    
	private void handleQrCode() {
		//判断是什么类型的二维码
		if (URLUtil.isHttpUrl(inQrCode) || URLUtil.isHttpsUrl(inQrCode)) {
			AlertDialog MessageDialog = ICBCDialog.getMessageDialog(thisActivity,
					"您当前扫描的二维码，将链接至 "+inQrCode+"，确认打开？");
			
			MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "是",  
	                new DialogInterface.OnClickListener() {   
						   @Override   
						   public void onClick(DialogInterface dialog, int which) {  
	                    	    Intent intent = new Intent(thisActivity, WebViewActivity.class);
	        		            intent.putExtra("url", inQrCode);
	        		            thisActivity.startActivity(intent);
	                    	    // Finishing after starting the web view means that leaving the web
	                    	    // page does not return to this otherwise empty screen.
	                    	    finish();
						   }   
	                } );
			MessageDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "否",  
	                new DialogInterface.OnClickListener() {   
						   @Override   
						   public void onClick(DialogInterface dialog, int which) {  
							  dialog.dismiss();
							  finish();
						   }   
	                } );
			// With cancel turned off, the back key cannot close the dialog. The activity therefore
			// leaves only through a button, and each button calls finish.
			MessageDialog.setCancelable(false);
	        MessageDialog.show();
			
		} else {
			AlertDialog MessageDialog = ICBCDialog.getMessageDialog(thisActivity,
					inQrCode);
			 MessageDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",  
		                new DialogInterface.OnClickListener() {   
							   @Override   
							   public void onClick(DialogInterface dialog, int which) {  
								  dialog.dismiss();
								  finish();
							   }   
		                } );
			 
			 MessageDialog.setTitle("扫描结果");
			 MessageDialog.setCancelable(false);
		     MessageDialog.show();
		}
		
	}
	
	
	
}
