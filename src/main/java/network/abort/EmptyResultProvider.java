package network.abort;

import P7.a_2;

import zallania.ZallaNiaProvider;
import logging.Loggable;
import network.api.ZallaNiaSuccessResponse;

public final class EmptyResultProvider implements ZallaNiaProvider, Loggable {
    @Override
    public final Object emptyResult(String str, a_2 continuation) {
        return new ZallaNiaSuccessResponse("");
    }
}
