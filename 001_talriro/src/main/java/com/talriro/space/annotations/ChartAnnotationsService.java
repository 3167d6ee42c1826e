/*
 * Fans an annotation request out to every configured provider and merges their answers. initialize
 * reads provider class names from the basic chart properties, instantiates and initializes each
 * one, and counts them. getAnnotations then runs each provider in its own pool thread, gathers the
 * results in completion order and sorts them by date. initialize must run before getAnnotations,
 * which the constructor ensures.
 */
package com.talriro.space.annotations;

import com.talriro.space.common.BasicChartProperties;
import com.talriro.space.core.SpaceProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class ChartAnnotationsService implements IChartAnnotationProvider {

  private static Logger logger = Logger
      .getLogger(ChartAnnotationsService.class);

  /**
   * Shared immutable empty list returned when no provider is configured; callers must not add to
   * it.
   */
  private static final List<ChartAnnotation> NO_ANNOTATIONS = Collections.EMPTY_LIST;

  /**
   * Number of providers that loaded successfully; it sizes the thread pool so that all providers
   * can run at the same time, and 0 makes getAnnotations return at once.
   */
  private int maxNoOfThreads;

  List<IChartAnnotationProvider> providers;

  public ChartAnnotationsService(Properties props) {
    initialize(props);
  }

  /* (non-Javadoc)
   * @see com.talriro.space.annotations.IChartAnnotationProvider#initialize(java.util.Properties)
   */
  public void initialize(Properties props) {
    // The list is recreated first, so re-initializing drops earlier providers; without basic chart
    // properties it stays empty.
    providers = new ArrayList<IChartAnnotationProvider>();

    BasicChartProperties basicChartProps = 
      SpaceProperties.getBasicChartProperties();
    if (basicChartProps == null)
      return;

    List<String> chartAnnotationProviders = basicChartProps
        .getChartAnnotationProviders();

    maxNoOfThreads = 0;
    for (String className : chartAnnotationProviders) {
      if (className == null)
        continue;
      Class<?> providerClass;
      try {
        providerClass = Class.forName(className);
        logger.debug("trying to instantiate provider class " + className + "...");
        // Needs an accessible no-argument constructor; a failed load is logged and that class is
        // skipped, so one bad name does not stop the rest.
        IChartAnnotationProvider provider = (IChartAnnotationProvider) providerClass
            .newInstance();
        logger.debug("OK");
        provider.initialize(props);
        providers.add(provider);
        maxNoOfThreads++;
      } catch (InstantiationException e) {
        logger.error("Unable to instanciate or access IChartAnnotationProvider", e);
      } catch (ClassNotFoundException e) {
        logger.error("Unable to instanciate or access IChartAnnotationProvider", e);
      } catch (IllegalAccessException e) {
        logger.error("Unable to instanciate or access IChartAnnotationProvider", e);
      }
    }
    logger.debug("number of providers = " + maxNoOfThreads);
  }

  public List<ChartAnnotation> getAnnotations(
      IChartAnnotationsContext context) {
    if (maxNoOfThreads == 0)
      return NO_ANNOTATIONS;
    // A new pool is created for each call and shut down in the finally block, so it accepts no
    // more tasks and its threads end once the work finishes, even if execute throws.
    ExecutorService executor = Executors.newFixedThreadPool(maxNoOfThreads);
    CompletionService<List<ChartAnnotation>> completionService = 
      new ExecutorCompletionService<List<ChartAnnotation>>(executor);
    
    Date startTime = new Date();
    logger.info("start time: " + startTime);
    List<ChartAnnotation> result;
    try {
      result = execute(completionService, context);
    } finally {
      executor.shutdown();
    }
    Date endTime = new Date();
    logger.info("end time: " + endTime + ", duration = " 
        + (endTime.getTime() - startTime.getTime()) + "ms");
    return result;
  }
  
  private List<ChartAnnotation> execute(
      CompletionService<List<ChartAnnotation>> completionService,
      IChartAnnotationsContext context) {
    int noOfSubmittedTasks = 0;
    for (IChartAnnotationProvider provider : providers) {
      AnnotationsProviderTask task = 
        new AnnotationsProviderTask(provider, context);
      completionService.submit(task);
      noOfSubmittedTasks++;
    }
    List<ChartAnnotation> fullResult = new ArrayList<ChartAnnotation>();
    // take() blocks until the next task finishes, so results are consumed in completion order;
    // looping exactly once per submitted task collects every one of them.
    for (int i = 0; i < noOfSubmittedTasks; i++) {
      List<ChartAnnotation> partialResult = null;
      try {
        partialResult = completionService.take().get();
        logger.debug("partial result arrived");
      }
      catch (ExecutionException ex) {
        logger.error("Exception occured during computation", ex);
      }
      catch (InterruptedException ex) {
        logger.error("Thread interrupted while waiting", ex);
      }
      if (partialResult != null)
        fullResult.addAll(partialResult);
    }
    logger.info("All results arrived");
    // Sorting gives a fixed date order, since the merged list otherwise follows whichever provider
    // finished first.
    Collections.sort(fullResult, new ChartAnnotation.DateComparator());
    if (logger.isDebugEnabled()) {
      for (ChartAnnotation a : fullResult) {
        logger.debug(a);
      }
    }
    return fullResult;
  }
  
  private static class AnnotationsProviderTask implements Callable<List<ChartAnnotation>> {
    private IChartAnnotationProvider provider;
    private IChartAnnotationsContext context;
    
    public AnnotationsProviderTask(IChartAnnotationProvider prov, IChartAnnotationsContext ctx) {
      provider = prov;
      context = ctx;
    }
    
    public List<ChartAnnotation> call() throws Exception {
      return provider.getAnnotations(context);
    }
  }
}
