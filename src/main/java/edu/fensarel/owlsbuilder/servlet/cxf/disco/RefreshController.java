/*
 * Maps a web request onto DiscoveryRefreshService.refreshRepository, running a full repository
 * refresh synchronously before redirecting the browser to the description list.
 */
package edu.fensarel.owlsbuilder.servlet.cxf.disco;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.ServletContextAware;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;

/**
 * Fronts the refresh service refreshing the service descriptions
 */
public class RefreshController extends MultiActionController implements ServletContextAware {

    /**
     * Must be injected before any request reaches refresh.
     */
    DiscoveryRefreshService refreshService;

    public void setRefreshService(DiscoveryRefreshService refreshService) {
        this.refreshService = refreshService;
    }

    public ModelAndView refresh(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        refreshService.refreshRepository();

        // The redirect leaves the browser on the list page rather than on the refresh action's
        // URL.
        return new ModelAndView("redirect:/owls/list.do");
    }
}
