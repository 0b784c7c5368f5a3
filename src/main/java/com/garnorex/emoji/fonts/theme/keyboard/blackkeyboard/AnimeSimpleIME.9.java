package com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import prediction.BigramDictionary;
import prediction.WordScorer;

// On-screen keyboard input method: background word prediction, the suggestion-list update that
// follows it, and a comparator for ordering words.
@SuppressLint("NewApi")
public class AnimeSimpleIME extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener, KeyActionListener {
    static LinearLayout addWordLayout;
    static LinearLayout defaultLayout;
    public static int unsetCodes[] = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    BigramDictionary bigramModel;

    private AnimeMyKeypadKeyboardView keyboardView;
    LinearLayout bottomBar;
    private RelativeLayout candidateHolder;
    private RelativeLayout bottomLayout;

    HorizontalListView candidateList2;
    int candidateIndex = 0;
    int candidateIndex2 = 0;
    boolean editorMode = false;

    int defaultLayouts[] = {com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_gap_default_querty, com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty1, com.garnorex.emoji.fonts.theme.keyboard.blackkeyboard.R.xml.eng_default_querty2};
    String currentWord;
    ArrayList<String> suggestions;


    class PredictionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String suggestion = "";
            try {
                if (currentWord.equals("")) {
                    return null;
                }
                // Trim, then append a space and " | " so the split always ends in a "|" token;
                // e.g. "good mor" splits into good, mor, "", "|", making lastWord the empty token
                // and secondLastWord "mor".
                currentWord = currentWord.trim();
                currentWord = currentWord + " ";
                currentWord = currentWord + " | ";
                // "<s>" is rewritten to "-s-", the form the bigram lookups, the word-map filter
                // and the capitalisation check below compare against.
                currentWord = currentWord.replaceAll("<s>", "-s-");

                String[] wordArr = currentWord.split(" ");
                String lastWord = wordArr[wordArr.length - 2];
                if (wordArr.length >= 3) {
                    String secondLastWord = wordArr[wordArr.length - 3];

                    HashSet<String> arrayList = bigramModel.getNextWords(secondLastWord);
                    if (arrayList != null) {
                        ArrayList<String> arrayList1 = new ArrayList<String>();
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        arrayList1.addAll(arrayList);
                        // A fresh word map per run, so counts from an earlier prediction never
                        // leak into this ranking.
                        AnimeSimpleIME.setWordMap(AnimeSimpleIME.this, new HashMap<String, Integer>());
                        for (String ws : arrayList1) {
                            list.add(bigramModel.getCount(secondLastWord, ws));
                            // Every count goes into list so it stays index-aligned with
                            // arrayList1, but "-s-" is kept out of the ranked words.
                            if (!ws.equals("-s-"))
                                AnimeSimpleIME.getWordMap(AnimeSimpleIME.this).put(ws, bigramModel.getCount(secondLastWord, ws));
                        }
                        String candidate = WordScorer.bestMatch(lastWord, arrayList1, list);
                        suggestions = WordScorer.rankWords(AnimeSimpleIME.getWordMap(AnimeSimpleIME.this));
                        // A candidate becomes the suggestion only when its distance from lastWord
                        // is at most 1.0.
                        if (!(WordScorer.distance(lastWord, candidate) > 1.0)) {
                            suggestion = candidate;
                        }
                    }
                }

                if (wordArr.length >= 3) {
                    String secondLastWord = wordArr[wordArr.length - 3];

                    // After a "-s-" token the suggestion gets its first letter upper-cased.
                    if (secondLastWord.compareTo("-s-") == 0) {
                        suggestion = suggestion.substring(0, 1).toUpperCase() + suggestion.substring(1);
                    }
                }
            } catch (Exception exception) {

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            try {

                if (!currentWord.equals("")) {
                    if (suggestions.size() >= 1 && suggestions != null) {

                        // Insert each paired word right after its counterpart in the suggestion list
                        try {
                            if (AnimeSimpleIME.getKeyboardView(AnimeSimpleIME.this).isPairingEnabled()) {
                                for (int i1 = 0; i1 < SuggestionPairs.firstWords.size(); i1++) {
                                    String word = SuggestionPairs.firstWords.get(i1);

                                    if (suggestions.contains(word) || suggestions.contains(word.toLowerCase())) {
                                        // If only the lower-case form is present, indexOf gives -1
                                        // and the paired word is inserted at position 0.
                                        int index = suggestions.indexOf(word);

                                        // A paired word already in the list is not added a second
                                        // time.
                                        if (!suggestions.contains(SuggestionPairs.pairedWords.get(i1))) {

                                            suggestions.add(index + 1, SuggestionPairs.pairedWords.get(i1));

                                        }
                                    }
                                }
                            }
                        } catch (Exception exception) {

                        }
                        Context applicationContext = getApplicationContext();
                        candidateList2.setAdapter(KeyboardSettings.createSuggestionAdapter(applicationContext, suggestions, candidateIndex2, candidateList2.getWidth()));

                    } else {
                        currentWord = "";
                        addWordLayout.setVisibility(View.GONE);
                        defaultLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    currentWord = "";
                    addWordLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                }

            } catch (Exception exception) {

                currentWord = "";
                addWordLayout.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Shows one blank entry while prediction runs, clearing the previous suggestions; this
            // local list shadows the field.
            ArrayList<String> suggestions = new ArrayList<String>();
            suggestions.add("");
            candidateList2.setAdapter(KeyboardSettings.createSuggestionAdapter(getApplicationContext(), suggestions, candidateIndex2, candidateList2.getWidth()));
            super.onPreExecute();
        }


    }


    /**
     * Orders shorter strings first and breaks length ties alphabetically, e.g. "a" < "at" < "to".
     */
    public class LengthThenAlphaComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            if (o1.length() > o2.length()) {
                return 1;
            } else if (o1.length() < o2.length()) {
                return -1;
            } else {
                return o1.compareTo(o2);    // sort lexicographically
            }
        }
    }

}
