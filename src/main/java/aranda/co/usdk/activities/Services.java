/*
 * Presents the services of one project in a grid, lets the user pick one, and returns that choice
 * to the calling screen. onCreate tints the back arrow with the session color, then
 * getLayoutParams reads the project and any preselected service from the launching intent, binds
 * an initially empty list to the adapter and installs the click handler. getServices then starts
 * an asynchronous task whose outcome comes back through onTaskSuccessful or onTaskFailure. Clicks
 * update serviceId, serviceName and the highlighted row, and the save menu item returns them as
 * result code 2, while back returns code 10.
 */
package aranda.co.usdk.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import aranda.co.usdk.R;
import aranda.co.usdk.app.SessionData;
import aranda.co.usdk.app.StorageData;
import aranda.co.usdk.constants.FieldKeys;
import aranda.co.usdk.entities.Service;
import aranda.co.usdk.gui.ServicesAdapter;
import aranda.co.usdk.interfaces.OnTaskCompleted;
import aranda.co.usdk.tasks.ProjectServicesListTask;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Services extends AppCompatActivity implements OnTaskCompleted {

    GridView servicesGv;
    ServicesAdapter servicesAdapter;
    private int projectId;
    /**
     * Service id preselected by the caller through the intent; 0 when none was passed.
     */
    private int service;
    private List<Service> serviceList;
    private String serviceName;
    /**
     * Stays 0 until a service is chosen or preselected, and clickMenuCheck refuses to return while
     * it is 0.
     */
    private int serviceId;
    /**
     * Id of the row view currently drawn as selected, 0 meaning none; the click handler uses it to
     * restore the previous row's colors.
     */
    private int idViewLast;

    ProjectServicesListTask projectServiceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        Toolbar toolbar=(Toolbar)findViewById(R.id.servicesTl);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(Color.parseColor(SessionData.getCurrentColor()), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        // getLayoutParams must run first: getServices sends projectId, and the task callback fills
        // servicesAdapter, both set there.
        getLayoutParams();
        getServices();

    }

    private void getLayoutParams() {
        service=0;
        serviceName="";
        serviceId=0;
        idViewLast=0;

        Intent intent=getIntent();
        serviceList=new ArrayList<>();
        // A missing extra yields 0, which is then sent to the task as the "id" parameter "0".
        projectId=intent.getIntExtra(FieldKeys.PROJECTID,0);
        servicesGv=(GridView)findViewById(R.id.servicesGv);

        servicesAdapter=new ServicesAdapter(Services.this,R.layout.service_row, serviceList );
        servicesGv.setAdapter(servicesAdapter);

        // With a preselected id such as 7, the adapter marks 7 as checked, serviceId becomes 7 so
        // saving works without a click, and idViewLast becomes 7 so the first click on another row
        // resets the view with id 7.
        service=intent.getIntExtra(FieldKeys.SERVICEID, 0);
        if (service >0) {
            servicesAdapter.setChecked(service);
            serviceId=service;
            idViewLast=service;
        }


        servicesGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's id is taken as the service id that is later returned to the
                // caller.
                serviceId=view.getId();
                serviceName = servicesAdapter.getNameService(position);
                view.setPressed(true);
                servicesAdapter.setChecked(view.getId());
                servicesAdapter.setViewCheked(view);
                ((ImageView)view.findViewById(R.id.imagenCardService)).setColorFilter(getResources().getColor(R.color.GrayishCyan));
                ((TextView)view.findViewById(R.id.serviceTitle)).setTextColor(getResources().getColor(R.color.White));
                ((GradientDrawable) ((ImageView)view.findViewById(R.id.imagenCardService)).getBackground()).setColor(getResources().getColor(R.color.White));


                // Restore the look of the previously selected item
                if (idViewLast>0 &&idViewLast!=view.getId()){

                    // Searching the grid for the previous id can return null when no child with
                    // that id is present, in which case restoring is skipped.
                    if (((View) view.getParent()).findViewById(idViewLast)!=null){

                        View v=((View) view.getParent()).findViewById(idViewLast);
                        v.setPressed(false);
                        ((ImageView)v.findViewById(R.id.imagenCardService)).setColorFilter(getResources().getColor(R.color.White));
                        ((TextView)v.findViewById(R.id.serviceTitle)).setTextColor(Color.parseColor(SessionData.getCurrentColor()));
                        ((GradientDrawable) ((ImageView)v.findViewById(R.id.imagenCardService)).getBackground()).setColor(Color.parseColor(SessionData.getCurrentColor()));
                    }
                }

                // Remembered so the next click can undo this row's highlight.
                idViewLast = view.getId();

            }
        });

    }

    /**
     * Loads the services of the project asynchronously
     */
    private void getServices() {

        // This activity is the completion listener, so the response arrives in onTaskSuccessful
        // under ProjectServicesListTask.ID.
        projectServiceTask = new ProjectServicesListTask(Services.this);
        projectServiceTask.addParam("id", String.valueOf(projectId));
        projectServiceTask.addParam("userid", String.valueOf(StorageData.getSessionUserId()));

        projectServiceTask.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_case, menu);

        MenuItem menuItem= menu.findItem(R.id.menuItemSave);

        Drawable drawable = menuItem.getIcon();
        drawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor(SessionData.getCurrentColor())));
        menuItem.setIcon(drawable);

        return true;
    }

    /**
     * Event for handle all the menu options selected
     * @param item The actual menu item
     * @return if the call has been handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch(id){

            case android.R.id.home: onBackPressed(); return true;
            case R.id.menuItemSave: clickMenuCheck();return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Code 10 with an empty intent tells the caller nothing was chosen, as opposed to code 2
        // from clickMenuCheck.
        setResult(10, intent);
        finish();
    }

    private void clickMenuCheck() {

        if (serviceId>0){
            Intent intent = new Intent();
            // The caller receives the name under "value" and the id under "id".
            intent.putExtra("value", serviceName);
            intent.putExtra("id",serviceId );
            setResult(2, intent);
            finish();
        }
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.invalid_service), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTaskSuccessful(String taskName) {

        switch (taskName) {

            case ProjectServicesListTask.ID:
                // Gson deserializes the task response into a list of Service through the type
                // token.
                serviceList = projectServiceTask.getResponse(new TypeToken<ArrayList<Service>>() {}.getType());

                if(serviceList.size() > 0){
                    // The rows are added to the adapter; hiding the empty-state image and text is
                    // only done when at least one service came back.
                    servicesAdapter.addAll(serviceList);
                    ((ImageView)findViewById(R.id.notListIv)).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.notFountTv)).setVisibility(View.GONE);
                    if (service >0){
                        // For a preselected service the name is read from the adapter after
                        // loading, since no click has supplied it.
                        serviceName = servicesAdapter.getNameService();
                    }

                } else {
                    ((ImageView)findViewById(R.id.notListIv)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.notFountTv)).setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    @Override
    public void onTaskFailure(String taskName, String message) {

            // Every task failure just shows the task's message, leaving the grid as it was.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }





}
