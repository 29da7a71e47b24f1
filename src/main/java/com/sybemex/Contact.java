/*
 * Shows a three-entry contact list and turns a tap into a dial, mail or SMS intent. On creation it
 * parses a remote XML feed through XMLFactory, then copies the phone number, SMS number and mail
 * address from the ContactInfos singleton into fields. The parse has to run first, because the
 * fields take whatever that singleton holds afterwards. A tap builds a tel:, mailto: or sms: URI
 * from those fields and starts the matching activity.
 */
package com.sybemex;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybemex.XML.XMLFactory;
import com.sybemex.config.infos.ContactInfos;

public class Contact extends ListActivity {
	
	private TextView g_Selection;
	
	private Uri g_Uri;
	
	private Intent g_Intent;
	
	private String g_CellNumberCall;
	
	private String g_CellNumberSms;
	
	private String g_Mail;
	
	private String[] g_Items;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.list_contact);
        
        // The array order fixes the tap mapping: entry 0 dials, entry 1 mails and entry 2 texts.
        g_Items = new String[3];
        g_Items[0] = getString(R.string.contact_item1);
        g_Items[1] = getString(R.string.contact_item2);
        g_Items[2] = getString(R.string.contact_item3);

        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, g_Items));

        g_Selection = (TextView) findViewById(R.id.selection);
        
       this.initparseXML();         
    }
    
    public void initparseXML(){
        
        XMLFactory.getInstance().parseURL("http://www.radio-stream.example/public/Iphone/data.xml");
        
        g_CellNumberCall = ContactInfos.getInstance().getPhone();
        
        g_CellNumberSms = ContactInfos.getInstance().getSms();
        
        g_Mail =  ContactInfos.getInstance().getMail();
    }
    
    

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
    	// ArrayAdapter reports each row's position as its id, so ids 0 to 2 match the entries, and
    	// no other id does anything.
    	switch((int) id){
    		case 0:
    			g_Uri = Uri.parse("tel:" + g_CellNumberCall);
    			// ACTION_DIAL opens the dialer with the number filled in, and the user still
    			// places the call.
    			g_Intent =  new Intent(Intent.ACTION_DIAL, g_Uri);
    			startActivity(g_Intent);
    		break;
    		case 1:

    			g_Uri = Uri.parse("mailto:" + g_Mail);
    			g_Intent =  new Intent(Intent.ACTION_SENDTO, g_Uri);
    			startActivity(g_Intent);
    		break;
    		case 2:
    			g_Uri = Uri.parse("sms:" + g_CellNumberSms);
    			g_Intent = new Intent(Intent.ACTION_SENDTO, g_Uri);
    			g_Intent.putExtra("sms_body", "Appuyez sur envoyer");
    			startActivity(g_Intent);
    		break;
    	}
    }
}
