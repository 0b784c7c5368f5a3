/*
 * Shows the language list as rows that can be toggled on and off. Selection state lives in the
 * static KeyboardSettings.selectedLanguages as "<name>.<position>" entries. Each tap updates that
 * list, then takes its last entry as the current language, sets the KeyboardSettings index and
 * name fields from it, and saves everything to SharedPreferences.
 */
package app.keyboard.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.KeyboardSettings;
import com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class LanguageAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<String> items;
    SharedPreferences prefs;
    /**
     * One editor is reused for every click, and each click's edits are written out at the end of
     * its handler.
     */
    SharedPreferences.Editor prefsEditor;
    private LayoutInflater inflater;

    public LanguageAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        this.prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
        this.prefsEditor = this.prefs.edit();
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    // Keeps the part of the entry before "(" or, if there is none, before "."
    private void setLangName(String entry) {
        if (entry.contains("(")) {
            // For example, "English (US).3" gives "English " with its trailing space, and
            // "Hindi.5" gives "Hindi".
            KeyboardSettings.selectedLanguageName = entry.substring(0, entry.indexOf("(", 0));
            return;
        }
        KeyboardSettings.selectedLanguageName = entry.substring(0, entry.indexOf(".", 0));
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.langs_item, null);
            ItemViewHolder newHolder = new ItemViewHolder();
            newHolder.label = ((TextView) convertView.findViewById(R.id.textlang));
            newHolder.layout = ((RelativeLayout) convertView.findViewById(R.id.rl_lang));
            newHolder.icon = ((ImageView) convertView.findViewById(R.id.langselection));
            convertView.setTag(newHolder);
        }

        // The click handler checks the icon by identity against these two objects. That works
        // because this bind sets the icon to one of them, and the handler replaced below captures
        // the same pair.
        Drawable unselectedIcon = context.getResources().getDrawable(R.drawable.language_list_patti_unpress);
        Drawable selectedIcon = context.getResources().getDrawable(R.drawable.language_list_patti_pressed);

        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        holder.label.setText(this.items.get(position));
        // Membership includes the position: "Hindi" at row 5 is checked as "Hindi.5", so the same
        // name at another row counts as a different entry.
        if (KeyboardSettings.selectedLanguages.contains(this.items.get(position) + "." + position)) {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.white));
            holder.icon.setImageDrawable(selectedIcon);
        } else {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.black));
            holder.icon.setImageDrawable(unselectedIcon);
        }

        // A new listener is set on every bind, so a recycled row always acts on its current
        // position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onClick(View v) {
                KeyboardSettings.layoutStyle = 0;
                if (holder.icon.getDrawable() == unselectedIcon) {
                    // The entry is added at the end, so the newly selected language becomes the
                    // current one below.
                    KeyboardSettings.selectedLanguages.add(LanguageAdapter.this.items.get(position) + "." + position);
                    holder.icon.setImageDrawable(selectedIcon);
                    holder.label.setTextColor(LanguageAdapter.this.context.getResources().getColor(R.color.white));
                } else if (holder.icon.getDrawable() == selectedIcon) {
                    holder.icon.setImageDrawable(unselectedIcon);
                    holder.label.setTextColor(LanguageAdapter.this.context.getResources().getColor(R.color.black));
                    // A deselect removes the entry only if another selection remains. Otherwise
                    // the list is left unchanged and the row is shown as selected again.
                    if (KeyboardSettings.selectedLanguages.size() > 1) {
                        KeyboardSettings.selectedLanguages.remove(LanguageAdapter.this.items.get(position) + "." + position);
                    } else {
                        // The last selected language cannot be deselected
                        holder.icon.setImageDrawable(selectedIcon);
                        holder.label.setTextColor(LanguageAdapter.this.context.getResources().getColor(R.color.white));
                    }
                }
                // Notifies after the list has changed but before its last entry is read.
                KeyboardSettings.onSelectedLanguagesChanged(context);
                // With a single language left, the change flag is stored as 0.
                if (KeyboardSettings.selectedLanguages.size() == 1) {
                    KeyboardSettings.layoutStyle = 0;
                    LanguageAdapter.this.prefsEditor.putInt("flg_lang_change", 0);
                }
                // Entries are stored as "<name>.<position>"; the last one becomes the current language
                String str = KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1);
                // For "Hindi.5", lastIndexOf(".") is 5, so i is 6 and the substring is "5". Using
                // the last dot lets names that contain dots parse too.
                int i = KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1).lastIndexOf(".") + 1;
                ArrayList languages = KeyboardSettings.selectedLanguages;
                str = str.substring(i, ((String) languages.get(languages.size() - 1)).length());
                KeyboardSettings.languageIndex = Integer.parseInt(str);
                // This index counts within the selected list, not within items.
                KeyboardSettings.selectedLanguageIndex = KeyboardSettings.selectedLanguages.size() - 1;
                LanguageAdapter.this.setLangName(KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1));
                KeyboardSettings.layoutStyle = 0;
                // The whole selection is saved as a JSON array of its "<name>.<position>" strings.
                LanguageAdapter.this.prefsEditor.putString("SelectedLanguages", new JSONArray(KeyboardSettings.selectedLanguages).toString());
                LanguageAdapter.this.prefsEditor.putInt("CurrLang", Integer.parseInt(str));
                LanguageAdapter.this.prefsEditor.putInt("SelectLang", KeyboardSettings.selectedLanguageIndex);
                LanguageAdapter.this.prefsEditor.putString("SelectLangName", KeyboardSettings.selectedLanguageName);
                LanguageAdapter.this.prefsEditor.putInt("flg_lang_change", KeyboardSettings.layoutStyle);
                // apply writes in the background and returns at once, while commit writes
                // synchronously. KeyboardSettings.useApply chooses between them.
                if (KeyboardSettings.useApply) {
                    LanguageAdapter.this.prefsEditor.apply();
                    return;
                }
                LanguageAdapter.this.prefsEditor.commit();
            }
        });

        return convertView;
    }

    /**
     * Cached in each row's tag so that rebinding skips findViewById.
     */
    static class ItemViewHolder {
        RelativeLayout layout;
        protected TextView label;
        protected ImageView icon;
    }
}
