// Stand-in for the list dialog library's item listener: told which item of the dialog was tapped.
package listdialog;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
