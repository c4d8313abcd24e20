package com.evnetor.Cliiink.language;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnetor.Cliiink.EvnetorActivity;
import com.evnetor.Cliiink.R;
import com.evnetor.Cliiink.language.model.Language;
import com.evnetor.Cliiink.menu.MenuActivity;
import com.evnetor.Cliiink.session.SessionManager;

import java.util.ArrayList;

/**
 * Lists the languages the server offers; the one chosen becomes the app's language.
 */
public class LanguageActivity extends EvnetorActivity implements LanguageCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);

        ArrayList<Language> languages = getIntent().getParcelableArrayListExtra("languages");
        LanguageController controller = new LanguageController(languages, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(controller.getAdapter());
        controller.requestModelBuild();
    }

    @Override
    public void onLanguageClicked(Language language) {
        new SessionManager(this).setUserLanguage(language.getId());
        LocaleManager.setLocale(getApplicationContext());
        // The menu is opened again so that its texts load in the new language.
        Intent intent = new Intent(this, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
