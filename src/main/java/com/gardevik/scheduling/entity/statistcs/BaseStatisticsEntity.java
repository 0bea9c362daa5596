package com.gardevik.scheduling.entity.statistcs;

/**
 * Marks a row of the statistics list; the adapter picks the row layout by the concrete class.
 */
public interface BaseStatisticsEntity {
}
