package net.weltato.business.exercise.service;

public interface IStatisBaseService {
}

