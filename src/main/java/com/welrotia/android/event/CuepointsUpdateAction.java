/*
 * Bridges the cuepoint observable to the list. Each emitted value is cast to a list of cuepoints
 * and handed to setCuepoints, which rebuilds sections and redraws.
 */
package com.welrotia.android.event;

import com.welrotia.android.api.models.Cuepoint;

import java.util.List;

final class CuepointsUpdateAction implements rx.functions.Action1 {
   CuepointsUpdateAction(CuepointListAdapter adapter, CuepointListFragment fragment) {
      this.adapter = adapter;
      this.fragment = fragment;
   }

   @Override
   public void call(Object cuepoints) {
      updateCuepoints((List<Cuepoint>)cuepoints);
   }

   private void updateCuepoints(List<Cuepoint> cuepoints) {
      adapter.setCuepoints(cuepoints);
   }
   final CuepointListAdapter adapter;
   final CuepointListFragment fragment;
}
