/*
 * Feeds a fixed menu list from AppConstants. The length of menuIcons sets the item count, and each
 * position shows the title and icon at that index. The inflater and the last queried id are
 * static, so every instance shares them, and each constructor call replaces the inflater.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.tabela.util.AppConstants;

import br.com.meldario.tabelamexicano.R;

public class MenuAdapter extends BaseAdapter {
    /** Inflater de Menu */
    private static LayoutInflater inflater = null;
    
    /** Guarda o ID do último item do Menu consultado */
    private static int lastItemId;
    
    private Context context;

    public MenuAdapter(Context context) {
        this.context = context;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        // menuTitles is indexed with the same positions, so it must be at least as long as
        // menuIcons.
        return AppConstants.menuIcons.length;
    }
    
    @Override
    public Object getItem(int position) {
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        // Each id request overwrites the shared lastItemId with that position.
        MenuAdapter.lastItemId = position;
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        
        if(vi == null)
            vi = new View(context);
        
        vi = inflater.inflate(R.layout.adapter_item_menu, null);
        
        ((TextView) vi.findViewById(R.id.txtTitulo)).setText(AppConstants.menuTitles[position]);
        ((ImageView) vi.findViewById(R.id.viewImg)).setImageResource(AppConstants.menuIcons[position]);
        
        return vi;
    }
}
